import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
* Panel that tells what the current mode asks of the user, with an input field for the
* modes that need a number and a sample of the chosen object color.
*/

final class InfoPanel extends JPanel
{

    private NonEuclid app;
    private JLabel heading;
    private JTextArea body;
    private JScrollPane bodyScroller;
    private JLabel fieldLabel;
    private JTextField field;
    private JLabel colorSample;

    //--------------------------------------
    public InfoPanel(NonEuclid anApp)
    {
        app = anApp;
        setLayout(null);
        setBackground(NonEuclid.panelColor);

        heading = new JLabel();
        body = new JTextArea();
        body.setEditable(false);
        body.setLineWrap(true);
        body.setWrapStyleWord(true);
        body.setBackground(NonEuclid.panelColor);
        // long results, such as a triangle's, scroll
        bodyScroller = new JScrollPane(body, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        bodyScroller.setBorder(null);
        fieldLabel = new JLabel();
        field = new JTextField();
        colorSample = new JLabel();
        colorSample.setOpaque(true);
        add(heading);
        add(bodyScroller);
        add(fieldLabel);
        add(field);
        add(colorSample);
        fieldLabel.setVisible(false);
        field.setVisible(false);
        colorSample.setVisible(false);
    }

    //--------------------------------------
    public final void setPanelSize(int width, int height)
    {
        setSize(width, height);
        heading.setFont(app.labelFont);
        body.setFont(app.textFont);
        fieldLabel.setFont(app.labelFont);
        field.setFont(app.textFont);

        // one text line is charHeight high; the field takes the bottom line and a half
        int line = app.charHeight;
        int fieldTop = height - (3*line)/2 - 5;
        heading.setBounds(5, 5, width - 10, line + 4);
        fieldLabel.setBounds(5, fieldTop, width/2 - 10, (3*line)/2);
        field.setBounds(width/2, fieldTop, width/2 - 5, (3*line)/2);
        colorSample.setBounds(width/2, fieldTop, width/2 - 5, (3*line)/2);
        placeBody();
    }

    //--------------------------------------
    private void placeBody()
    {
        // the body reaches down to the field or the color sample where one is shown
        int line = app.charHeight;
        int bottom = getHeight() - 5;
        if (field.isVisible() || colorSample.isVisible())
            bottom = getHeight() - (3*line)/2 - 10;
        bodyScroller.setBounds(5, line + 12, getWidth() - 10, bottom - line - 12);
        bodyScroller.validate();
    }

    //--------------------------------------
    public final void setHeading(String text)
    {
        // a new mode starts with neither the field nor the color sample
        heading.setText(text);
        fieldLabel.setVisible(false);
        field.setVisible(false);
        colorSample.setVisible(false);
        placeBody();
    }

    //--------------------------------------
    public final void setBody(String text)
    {
        body.setText(text);
        body.setCaretPosition(0);
    }

    //--------------------------------------
    public final void setField(String label, String value)
    {
        fieldLabel.setText(label);
        field.setText(value);
        fieldLabel.setVisible(true);
        field.setVisible(true);
        placeBody();
    }

    //--------------------------------------
    public final String getField()
    {
        return field.getText();
    }

    //--------------------------------------
    public final void setColor(Color color)
    {
        colorSample.setBackground(color);
        colorSample.setVisible(true);
        placeBody();
        repaint();
    }

}
