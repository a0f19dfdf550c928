/*
 * Prints one image on a single page. The printing system calls print with page indexes; every
 * index other than 0 gets NO_SUCH_PAGE. For page 0 the image is scaled evenly to fit the printable
 * area, centred, and drawn by a Renderer built from that same image.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
* This provides the Printable interface required by the printer methods.
* An instance is created with a BufferedImage to be printed.
*/

final class PagePrinter implements Printable
{

    private Renderer renderer;
    private BufferedImage image;

    //--------------------------------------
    public PagePrinter(BufferedImage anImage)
    {
        image = anImage;
        renderer = new Renderer(image);

    }

    //--------------------------------------
    public final int print(Graphics graphic, PageFormat pageFormat, int pageIndex)
    {
        // terminate printing after one page
        if (pageIndex != 0)
        {
            return Printable.NO_SUCH_PAGE;
        }
        Graphics2D graphics2D = (Graphics2D)graphic;

        double imageWidth = image.getWidth();
        double imageHeight = image.getHeight();
        double pageWidth = pageFormat.getImageableWidth();
        double pageHeight = pageFormat.getImageableHeight();
        double x0 = pageFormat.getImageableX();
        double y0 = pageFormat.getImageableY();
        // For example, an 800x600 image on a 468x648 area gives scale 0.585, a left margin of 0
        // and a top margin of 148.5.
        double scale = Math.min(pageWidth/imageWidth, pageHeight/imageHeight);
        double leftMargin = (pageWidth - scale*imageWidth)/2.0;
        double topMargin = (pageHeight - scale*imageHeight)/2.0;

        graphics2D.setClip((int)x0, (int)y0, (int)pageWidth, (int)pageHeight);
        // Translating before scaling keeps the offsets in page units while the drawing uses image
        // units.
        graphics2D.translate(x0 + leftMargin, y0 + topMargin);
        graphics2D.scale(scale, scale);

        // Writes the sizes and scale to standard output for diagnosis.
        System.out.println("Print: image("+imageWidth+", "+imageHeight+
            ")"+ ",   printer("+pageWidth+", "+pageHeight+")");
        System.out.println("Print: Margins("+leftMargin+", "+topMargin+
            ")"+ ",   scale="+scale);

        renderer.render(graphics2D);

        // tell printer that this page was printed
        return Printable.PAGE_EXISTS;
    }

}
