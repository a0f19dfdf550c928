import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
* Draws the drawing's image, on the screen or on a printed page.
*/

final class Renderer
{

    public BufferedImage image;

    //--------------------------------------
    public Renderer(BufferedImage anImage)
    {
        image = anImage;
    }

    //--------------------------------------
    public final void render(Graphics2D graphics)
    {
        graphics.drawImage(image, 0, 0, null);
    }

}
