import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
* Panel used to display helpfile text.
*/

final class TextPanel extends JPanel
{

    private NonEuclid app;
    private JTextArea textArea;
    private JScrollPane scrollPane;

    //--------------------------------------
    public TextPanel(NonEuclid anApp)
    {
        app = anApp;
        // With a null layout, the scroll pane stays 0x0 until setPanelSize gives it bounds.
        setLayout(null);

        textArea = new JTextArea();
        scrollPane = new JScrollPane(textArea);

        setBackground(NonEuclid.panelColor);
        textArea.setBackground(NonEuclid.panelColor);
        textArea.setForeground(Color.black);
        add(scrollPane);

        textArea.setEditable(false);
    }

    //--------------------------------------
    public final void setPanelSize(int width, int height)
    {
        setSize(width, height);

        // The font is read from app on every layout, so a changed textFont takes effect at the
        // next setPanelSize call.
        textArea.setFont(app.textFont);
        textArea.setBounds(0, 0, width, height);
        scrollPane.setBounds(0, 0, width, height);
    }

    //--------------------------------------
    public final void showText(HelpText steps)
    {
        // Replaces the whole content with the steps' current text.
        textArea.setText(steps.getText());
    }

}
