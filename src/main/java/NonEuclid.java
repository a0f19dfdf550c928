/*
 * Starts the application. main creates one NonEuclid, whose constructor sets default colours and
 * the model type, closes any display left from an earlier instance, and creates the stores. It
 * then picks the window size from the screen and builds the Controller and, last, the display
 * frame, passing this object to both. Shared settings such as fonts, colours, language and
 * modelType are public fields that other classes read and change.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

/**
* Main entry point to the NonEuclid program.  Creates and controls
* the other objects.
*/

public class NonEuclid
{
    /**
     * Static, so a newly constructed instance can find and close the previous instance's display.
     */
    public static NonEuclidFrame display;
    public static InfoFrame infoFrame;
    public Controller controller;

    public int screenWidth;
    public int screenHeight;
    public int language = 0;
    public Font textFont;
    public Font labelFont;

    public int fontSize;
    public int pointSize;
    public int charWidth;
    public int charHeight;

    public int precision = 4;

    // color of window background
    public static final Color panelColor = new Color(204, 204, 204);

    public Color inkColor = Color.black;
    public Color paperColor = Color.white;
    public Color backColor = Color.white;
    public Color axisColor = new Color(255, 0, 0);
    public Color markerColor = new Color(255, 0, 255);
    public Color arcColor;
    public Color boundaryColor;
    public Color lineColor;
    public Color circleColor;
    public Color auxColor;

    public Color tickColor;
    public int modelType;
    public SegmentStore pointStore;
    public HelpText segmentStore;

    public int mode;

    //---------------------------------------
    public NonEuclid()
    {
        arcColor = new Color(230, 128, 0);
        boundaryColor = new Color(0, 200, 0);
        lineColor = new Color(0, 0, 255);
        circleColor = new Color(0, 210, 210);
        auxColor = new Color(128, 128, 255);
        tickColor = new Color(128, 95, 184);

        // In Geometry, 2 selects the Poincaré disk branch; any other value selects the upper
        // half-plane.
        modelType = 2;

        // terminate any existing display
        if (display != null)
        {
            // The old frame is told to quit before its window resources are released.
            display.quit();
            display.dispose();
        }
        pointStore = new SegmentStore();
        segmentStore = new HelpText();

        // size application window to likely screen configurations
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        // Screens at most 800 wide and 1024 high are used in full. On larger ones, for example
        // 1920x1080, the height is min(864, 1536) = 864 and the width is min(1920, 1036) = 1036.
        if (screenDim.width <= 800 && screenDim.height <= 1024)
        {
            screenWidth = screenDim.width;
            screenHeight = screenDim.height;
        }
        else
        {
            screenHeight = Math.min((int)(0.8 * screenDim.height),
                (int)(0.8 * screenDim.width));
            screenWidth = Math.min(screenDim.width, (int)(1.2 * screenHeight));
        }

        // The controller exists before the display is constructed with this object.
        controller = new Controller(this);

        // create the display
        display = new NonEuclidFrame(this);

    }

    //---------------------------------------
    public static void main(String[] args)
    {
        // The instance is not kept here; the static display field refers to its window.
        new NonEuclid();
    }

}
