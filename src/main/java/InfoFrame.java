/*
 * Opens a fixed-size window, centred on the screen, that shows a heading, a block of credits and a
 * scrolling usage text, all sized from font metrics based on the application's font size. The
 * outer frame builds its fonts and measures them, then picks its own size. It shows itself to
 * learn its border insets, and only then builds the inner panel, which places its text areas and
 * button at absolute positions. The panel reads the frame's fonts, line heights and character
 * width, so these must be set before the panel is created. Both the title bar and the Ok button
 * close the window through closeWindow.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
* This frame is used to show information about the NonEuclid program.
*
*/

final class InfoFrame extends JFrame implements WindowListener
{

    private Font headingFont;		// font for Information Frame headings
    private Font bodyFont;			// font for Information Frame body text
    private Font plainFont;

    /**
     * Set in the constructor before the panel exists; InfoPanel uses them to compute every
     * vertical position and the button width.
     */
    private int headingLineHeight;  // height of heading line
    private int bodyLineHeight;     // height of body line
    private int charWidth;          // width of standard character

    /**
     * Supplies fontSize and language, and holds the infoFrame reference that is cleared on close.
     */
    private NonEuclid app;          // reference to main program class

    //--------------------------------------
    public InfoFrame(NonEuclid anApp)
    {
        // Must be assigned before the fonts below, which read app.fontSize.
        app = anApp;
        setTitle("NonEuclid, Copyright 1994 - 2007 by Alex Morgan, Northfield University");
        setBackground(Color.lightGray);
        // Resizing is off because the panel's layout is computed once, in pixels, from the
        // starting size.
        setResizable(false);
        // Closing, by the title bar or the Ok button, goes through closeWindow, which clears
        // app.infoFrame before disposing. The static reference then does not keep pointing at a
        // disposed frame.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // The frame listens to its own window events; only windowClosing does any work.
        addWindowListener(this);

        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        int screenWidth = screenDim.width;
        int screenHeight = screenDim.height;

        // The heading is bold and 4 points larger than the body; the scrolling text uses the plain
        // font at the base size.
        headingFont = new Font("SansSerif", Font.BOLD, app.fontSize + 4);
        bodyFont = new Font("SansSerif", Font.BOLD, app.fontSize);
        plainFont = new Font("SansSerif", Font.PLAIN, app.fontSize);

        FontMetrics fontMetrics = getFontMetrics(headingFont);
        headingLineHeight = fontMetrics.getHeight();
        int headingWidth = fontMetrics.stringWidth(" Questa è la versione italiana di NonEuclid un software realizzato ");
        fontMetrics = getFontMetrics(bodyFont);
        bodyLineHeight = fontMetrics.getHeight();
        charWidth = fontMetrics.stringWidth("X");

        // The width is the wider of two sample lines, one in the heading font and one in the body
        // font, plus 30 pixels of margin.
        int frameWidth = Math.max(headingWidth,
            fontMetrics.stringWidth(" Italian Translation by  Luca Ferri, Example Middle School, Riverton ")) + 30;
        // For example, with a 20-pixel heading line and a 16-pixel body line: 60 + 416 + 40 = 516
        // pixels high.
        int frameHeight = 3*headingLineHeight + 26*bodyLineHeight + 40;

        // Centres the frame; for example, a 600-wide frame on a 1280-wide screen gets x = 340.
        setBounds((screenWidth - frameWidth)/2, (screenHeight - frameHeight)/2,
            frameWidth, frameHeight);

        Container contentPane = getContentPane();
        // With no layout manager, the bounds the panel sets on itself and its children stay as
        // given.
        contentPane.setLayout(null);

        // Showing the frame first creates its window decorations, so getInsets below reports their
        // real size.
        show();

        Insets insets = getInsets();

        // The panel gets exactly the area inside the borders and title bar.
        int width = frameWidth - insets.left - insets.right;
        int height = frameHeight - insets.top - insets.bottom;

        InfoPanel infoPanel = new InfoPanel(this, width, height);
        contentPane.add(infoPanel);
        // Repaints because the panel is added after the frame is already on screen.
        repaint();
        // Puts the caret at the start so the scrolling text opens at its first line.
        infoPanel.textArea.setCaretPosition(0);
    }

    //--------------------------------------
    private void closeWindow()
    {
        app.infoFrame = null;
        dispose();
    }

    //--------------------------------------
    public final void windowClosing(WindowEvent e)
    {
        closeWindow();
    }

    //--------------------------------------
    public final void windowClosed(WindowEvent e) {}
    /**
     * The remaining WindowListener methods are required by the interface and do nothing.
     */
    public final void windowOpened(WindowEvent e) {}
    public final void windowIconified(WindowEvent e) {}
    public final void windowDeiconified(WindowEvent e) {}
    public final void windowActivated(WindowEvent e) {}
    public final void windowDeactivated(WindowEvent e) {}


    /**
     * An inner class, so it reads the outer frame's fonts, line heights, charWidth and app
     * directly.
     */
    final class InfoPanel extends JPanel implements ActionListener
    {

        /**
         * Package-visible so the frame can set its caret after the panel is built.
         */
        JTextArea textArea;
        InfoFrame frame;

        //--------------------------------------
        public InfoPanel(InfoFrame aFrame, int width, int height)
        {
            frame = aFrame;
            setBounds(0, 0, width, height);
            setLayout(null);
            setBackground(Color.lightGray);

            // Leaves a 10-pixel margin on each side; objectX below works out to 10.
            int textWidth = width - 20;

            // Row and column counts are only preferred sizes; the real sizes come from setBounds
            // at the end.
            JTextArea headingArea = createTextArea(3, 80);
            JTextArea aboutArea = createTextArea(12, 80);
            textArea = createTextArea(25, 80);

            headingArea.setForeground(new Color(0, 128, 0));
            aboutArea.setForeground(Color.black);
            textArea.setForeground(Color.black);

            headingArea.setFont(headingFont);
            aboutArea.setFont(bodyFont);
            textArea.setFont(plainFont);

            // No horizontal bar is needed because createTextArea turns on word wrapping.
            JScrollPane textScroller = new JScrollPane(textArea,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

            add(headingArea);
            add(aboutArea);
            add(textScroller);

            JButton okButton = new JButton("Ok");
            okButton.setFont(bodyFont);
            add(okButton);
            okButton.addActionListener(this);

            // Stacks the parts top to bottom: heading, about text 15 pixels lower, scroller 5
            // pixels below that, button 5 pixels above the bottom edge.
            int topMargin = 10;
            int textY = topMargin + 3*headingLineHeight + 15;
            int textHeight = 13*bodyLineHeight;

            int scrollerY = textY + textHeight + 5;

            int buttonWidth = 10*charWidth;
            int buttonHeight = (int)(1.3*bodyLineHeight);
            // For example, with height 480 and a 16-pixel body line: buttonHeight = (int)20.8 = 20
            // and buttonY = 455. With a 20-pixel heading line, textY = 85 and scrollerY = 298, so
            // scrollerHeight = 147.
            int buttonY = height - buttonHeight - 5;
            int buttonX = width/2 - buttonWidth/2;
            int scrollerHeight = buttonY - scrollerY - 10;

            int objectX = (width - textWidth)/2;

            // A language of 1 selects the Italian heading; any other value shows English.
            if (app.language == 1)
            {
                headingArea.setText("Questa è la versione italiana di NonEuclid"
                 + " un software realizzato" + 
              " di uso Didattico per lo studio interattivo dei modelli"
                    + " di Poincaré del Disco e del Semipiano per la Geometria"
                    + " Iperbolica.");

            }
            else
            {
                headingArea.setText("NonEuclid is Educational Software for"
                    + " Interactively Creating Ruler and Compass Constructions in"
                    + " both the Poincaré Disk and the Upper Half-Plane"
                    + " Models of Hyperbolic Geometry.");
            }

            // The about and usage texts are the same whatever the language setting.
            aboutArea.setText("NonEuclid 2007.04\n"
                + "Copyright 1994 - 2007 by Alex Morgan,"
                + " Northfield University\n\n"
                + "Authors:\n"
                + "     Alex Morgan - Computer Science,"
                + " Northfield University\n"
                + "     Sam Porter - Education, Westbrook University\n"
                + "     Chris Hale - Computer Science,"
                + " Westbrook University\n\n"
                + "Italian Translation by  Luca Ferri,"
                + " Example Middle School, Riverton\n\n"
                + "Funding for NonEuclid has been provided by:\n"
                + "     Example Computing Foundation,"
                + " Westbrook University.\n"
                + "     Example Science Fund / Example Math"
                + " Program.\n");

            textArea.setText("USAGE:\n"
                + "NonEuclid may be installed and used without charge,"
                + " and without registration for Educational (non"
                + "-commercial) purposes.   Educational Purposes"
                + " includes both personal and institutional education.\n\n"
                + "DISTRIBUTION:\n"
                + "You are hereby licensed to make as many copies of"
                + " NonEuclid (software, and documentation) as you wish;"
                + " give exact copies of the original software to anyone;"
                + " and distribute NonEuclid in its unmodified form via electronic"
                + " means.  You are specifically prohibited from charging, or"
                + " requesting donations, for any such copies,"
                + " however made.\n\n"
                + "DISCLAIMER OF WARRANTY:\n"
                + "THIS SOFTWARE AND THE ACCOMPANYING"
                + " FILES ARE SOLD 'AS IS' AND WITHOUT WARRANTIES AS"
                + " TO PERFORMANCE OF MERCHANTABILITY OR ANY"
                + " OTHER WARRANTIES WHETHER EXPRESSED OR IMPLIED.\n\n"
                + "MORE INFORMATION:\n"
                + "More information about NonEuclid, NonEuclid help files,"
                + " and the latest version of NonEuclid can be found on"
                + " World-Wide-Web at:\n"
                + "     http://geometry.example/NonEuclid/\n"
                + "Please send questions, comments, and/or bug reports to:\n"
                + "     Alex Morgan, alex@geometry.example\n\n");

            headingArea.setBounds(objectX, topMargin, textWidth, 3*headingLineHeight + 10);
            aboutArea.setBounds(objectX, textY, textWidth, textHeight);
            textScroller.setBounds(objectX, scrollerY, textWidth, scrollerHeight);
            okButton.setBounds(buttonX, buttonY, buttonWidth, buttonHeight);
        }

        //--------------------------------------
        private static JTextArea createTextArea(int rows, int columns)
        {
            // Shared setup for all three areas: read-only, word-wrapped, and grey to match the
            // panel.
            JTextArea textArea = new JTextArea(rows, columns);
            textArea.setEditable(false);
            textArea.setBackground(Color.lightGray);
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
            return textArea;
        }

        //--------------------------------------
        public final void actionPerformed(ActionEvent e)
        {
            // Reuses the same closing path as the title-bar close.
            frame.closeWindow();
        }

    }

}
