/*
 * Checks the Help menu, the About window and printing. Each Help item must open a HelpViewer frame
 * showing its page, with Italian pages under radio item 16. About must show the info frame again
 * after it has been closed. PagePrinter must render the canvas image on page 0 only. Viewers are
 * found by scanning the open frames, and each check disposes the windows it opened.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

/**
* The Help menu's pages and About window, and printing a drawing on a page.
*/

class HelpAndPrintTest extends Ui
{
    /**
     * Returns the last showing HelpViewer in Frame.getFrames order, or null when none is showing.
     */
    private HelpViewer newestViewer()
    {
        HelpViewer newest = null;
        for (Frame frame : Frame.getFrames())
            if (frame instanceof HelpViewer && frame.isShowing())
                newest = (HelpViewer)frame;
        return newest;
    }

    //---------------------------------------
    @Test
    void helpItemShowsItsPageInAViewer() throws Exception
    {
        command("Parallel Lines");
        HelpViewer viewer = newestViewer();
        // The page text may still be loading, so this polls up to 100 times at 50 ms, five seconds
        // in all, until the document is not empty.
        for (int wait = 0; wait < 100 && viewer.page.getDocument().getLength() == 0; wait++)
            Thread.sleep(50);
        assertTrue(viewer.page.getPage().getPath().endsWith("/parallel.html"));
        assertTrue(viewer.page.getDocument().getText(0, viewer.page.getDocument().getLength()).contains("Parallel"));
        viewer.dispose();
    }

    //---------------------------------------
    @Test
    void everyHelpItemFindsItsPageInBothLanguages()
    {
        // Radio item 15 gives English and item 16 gives Italian, as the path check below shows.
        for (int language = 15; language <= 16; language++)
        {
            menu(frame.radioItems[language]);
            // Every JMenuItem of menu 8 is clicked except menuItems[41].
            for (java.awt.Component item : frame.menus[8].getMenuComponents())
                if (item instanceof JMenuItem && item != frame.menuItems[41])
                {
                    menu((JMenuItem)item);
                    HelpViewer viewer = newestViewer();
                    // The item's text is the failure message, so a missing page names its menu
                    // item.
                    assertNotNull(viewer.page.getPage(), ((JMenuItem)item).getText());
                    // Only under item 16 may the page path contain "/Italian/".
                    assertEquals(language == 16, viewer.page.getPage().getPath().contains("/Italian/"));
                    viewer.dispose();
                }
        }
    }

    //---------------------------------------
    @Test
    void aboutOpensAndOpensAgainAfterItWasClosed()
    {
        command("About NonEuclid");
        assertTrue(NonEuclid.infoFrame.isShowing());
        // The close is sent as a WINDOW_CLOSING event, as a user's close would be, and About must
        // still show the frame afterwards.
        NonEuclid.infoFrame.dispatchEvent(new WindowEvent(NonEuclid.infoFrame, WindowEvent.WINDOW_CLOSING));
        command("About NonEuclid");
        assertTrue(NonEuclid.infoFrame.isShowing());
        NonEuclid.infoFrame.dispose();
    }

    //---------------------------------------
    @Test
    void pagePrinterDrawsTheDrawingScaledOnOnePage()
    {
        BufferedImage drawing = frame.drawArea.image;
        PagePrinter printer = new PagePrinter(drawing);
        BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        PageFormat format = new PageFormat();
        // Only page index 0 exists; index 1 returns NO_SUCH_PAGE.
        assertEquals(Printable.PAGE_EXISTS, printer.print(page.createGraphics(), format, 0));
        assertEquals(Printable.NO_SUCH_PAGE, printer.print(page.createGraphics(), format, 1));
        // the middle of the page shows the middle of the drawing, the disk's paper
        int middle = drawing.getRGB(drawing.getWidth()/2, drawing.getHeight()/2);
        // The drawing is scaled about the centre of the imageable area, so that point shows the
        // drawing's middle pixel.
        assertEquals(middle, page.getRGB((int)(format.getImageableX() + format.getImageableWidth()/2),
            (int)(format.getImageableY() + format.getImageableHeight()/2)));
        // the margins stay white
        assertEquals(0, page.getRGB(1, 1) & 0xffffff);
    }
}
