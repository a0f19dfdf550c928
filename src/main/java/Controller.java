/*
 * Shows a separate, fixed-size window holding a word-wrapped, scrollable text area whose text is
 * read and written through getScript and setScript. The text area sits in a scroll pane placed by
 * hand, because the content pane has no layout manager. The pane only gets its size when show
 * runs, so the window must be shown through show for the text area to fill it.
 */
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
* The note box: a window with the note that is saved with the drawing.
*/

final class Controller
{

    private NonEuclid app;
    private JFrame frame;
    private JTextArea textArea;
    private JScrollPane scrollPane;

    //--------------------------------------
    public Controller(NonEuclid anApp)
    {
        app = anApp;
        frame = new JFrame("NonEuclid");
        frame.getContentPane().setLayout(null);
        frame.setResizable(false);
        // Closing only hides the window, so the same frame and its text can be shown again with
        // show.
        frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        scrollPane = new JScrollPane(textArea);
        frame.getContentPane().add(scrollPane);
        // the box sits beside the main window, on the screen
        int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
        // The left edge is app.screenWidth but never more than the screen width minus the box's
        // 360 pixels, and never below 0; for example, a 1280-pixel screen allows at most 920, so
        // an app.screenWidth of 800 gives 800 and one of 1000 gives 920.
        frame.setBounds(Math.max(0, Math.min(app.screenWidth, screenWidth - 360)), 40, 360, 260);
    }

    //--------------------------------------
    public String getScript()
    {
        return textArea.getText();
    }

    //--------------------------------------
    public void setScript(String script)
    {
        textArea.setText(script);
        // Moving the caret to the start makes the scroll pane show the top of newly set text
        // rather than its end.
        textArea.setCaretPosition(0);
    }

    //--------------------------------------
    public void setFont(Font font)
    {
        textArea.setFont(font);
    }

    //--------------------------------------
    public void setTitle(String title)
    {
        frame.setTitle(title);
    }

    //--------------------------------------
    public void show()
    {
        frame.setVisible(true);
        // the insets are known once the window is showing
        Insets insets = frame.getInsets();
        // The pane fills the client area with a 5-pixel margin on each side, which is why 10 is
        // taken from both the width and the height.
        scrollPane.setBounds(5, 5, frame.getWidth() - insets.left - insets.right - 10,
            frame.getHeight() - insets.top - insets.bottom - 10);
        scrollPane.validate();
        frame.toFront();
    }

}
