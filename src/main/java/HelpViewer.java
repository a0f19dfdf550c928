/*
 * Opens a help window titled in the app's language and loads a page that is found as a class
 * resource. A page that is missing or fails to load is replaced by a message naming the file.
 */
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
* A window that shows one of the help pages kept in the program's resources.
*/

final class HelpViewer extends JFrame
{

    private NonEuclid app;
    public JEditorPane page;

    //--------------------------------------
    public HelpViewer(NonEuclid anApp)
    {
        app = anApp;
        setTitle(app.language == 0 ? "NonEuclid Help" : "NonEuclid Aiuto");
        getContentPane().setLayout(null);
        page = new JEditorPane();
        page.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(page);
        getContentPane().add(scrollPane);
        // The window is at most 60 characters wide and 30 lines high in the app's character size,
        // and never larger than the screen.
        int width = Math.min(app.screenWidth, 60*app.charWidth);
        int height = Math.min(app.screenHeight, 30*app.charHeight);
        setBounds(40, 40, width, height);
        show();
        // The scroll pane is sized after show(), once the frame's insets are known, so that it
        // fills the area inside the border.
        scrollPane.setBounds(0, 0, width - getInsets().left - getInsets().right,
            height - getInsets().top - getInsets().bottom);
    }

    //--------------------------------------
    public final void showPage(String file)
    {
        // found like the gallery drawings, beside the classes
        URL url = getClass().getResource(file);
        try
        {
            page.setPage(url);
        }
        catch (IOException ex)
        {
            page.setText((app.language == 0 ? "Page not found: " : "Pagina non trovata: ") + file);
        }
    }

}
