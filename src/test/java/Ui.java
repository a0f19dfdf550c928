/*
 * Base class for the GUI tests. It starts one NonEuclid per JVM and then resets its settings and
 * drawing before every test. Helpers turn disk coordinates into canvas pixels through toScreen and
 * dispatch mouse events at them. They also click menu items by their text and read the info panel.
 * A daemon thread answers each modal dialog from nextFile, nextColor or with No, and records
 * message texts in messages.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;

/**
* The tests' base: starts the one NonEuclid of the test JVM (a second one would end the JVM)
* before each test with an empty drawing, and uses it as a user does: menu items, mouse
* events on the canvas at disk coordinates, and answers to the dialogs the program opens.
*/

abstract class Ui
{
    /**
     * These fields are static, so every test class in the JVM shares the one program and its
     * frame.
     */
    static NonEuclid app;
    static NonEuclidFrame frame;
    // what the next file chooser and color chooser take
    static File nextFile;
    /**
     * Red is the default until a test sets another color. The color stays set for later tests,
     * because fresh does not reset it.
     */
    static Color nextColor = Color.red;
    // the texts of the message dialogs seen, each answered No
    static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Shortcuts to the program's point store, step store and canvas, taken anew in fresh after
     * New.
     */
    SegmentStore points;
    HelpText steps;
    DrawingCanvas canvas;

    //---------------------------------------
    @BeforeEach
    void fresh()
    {
        if (app == null)
        {
            // The answerer starts before the program, so dialogs opened during start-up are
            // answered too. As a daemon it does not keep the JVM alive.
            Thread answerer = new Thread(Ui::answerDialogs);
            answerer.setDaemon(true);
            answerer.start();
            app = new NonEuclid();
            frame = NonEuclid.display;
        }
        // English, the disk, the default font and background, an empty drawing
        menu(frame.radioItems[15]);
        // The settings are selected before New, and messages is cleared after it, so dialogs
        // raised by the reset do not count towards a test's messages.
        menu(frame.radioItems[10]);
        menu(frame.radioItems[3]);
        menu(frame.radioItems[12]);
        command("New");
        messages.clear();
        points = app.pointStore;
        steps = app.segmentStore;
        canvas = frame.drawArea;
    }

    //---------------------------------------
    static void menu(AbstractButton item)
    {
        // doClick(0) fires the item's action without the visible press delay.
        item.doClick(0);
    }

    //---------------------------------------
    static void command(String text)
    {
        // The first item whose text matches exactly is clicked; an unknown text throws, naming
        // itself, rather than doing nothing.
        for (int i=0; i<frame.menuItems.length; i++)
            if (frame.menuItems[i].getText().equals(text))
            {
                menu(frame.menuItems[i]);
                return;
            }
        throw new IllegalArgumentException(text);
    }

    //---------------------------------------
    static void mouse(int id, double x, double y, int modifiers)
    {
        // Converts disk coordinates to screen pixels, rounded, and sends a single-click event
        // straight to the canvas.
        Point s = frame.drawArea.toScreen(x, y);
        frame.drawArea.dispatchEvent(new MouseEvent(frame.drawArea, id, System.currentTimeMillis(),
            modifiers, (int)Math.round(s.x), (int)Math.round(s.y), 1, false));
    }

    //---------------------------------------
    static void click(double x, double y)
    {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, 0);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, 0);
    }

    //---------------------------------------
    static void click(String name)
    {
        // If no point has the name, point returns -1 and the array access throws.
        click(app.pointStore.xs[point(name)], app.pointStore.ys[point(name)]);
    }

    //---------------------------------------
    static void drag(double fromX, double fromY, double toX, double toY, int modifiers)
    {
        // Only the drag and the release carry the modifiers, which is how SHIFT affects the
        // movement in EditTest.
        mouse(MouseEvent.MOUSE_PRESSED, fromX, fromY, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, toX, toY, modifiers);
        mouse(MouseEvent.MOUSE_RELEASED, toX, toY, modifiers);
    }

    //---------------------------------------
    static void type(String text)
    {
        // Fills the first text field found depth-first in the info panel.
        find(frame.infoPanel, JTextField.class).setText(text);
    }

    //---------------------------------------
    static String body()
    {
        return find(frame.infoPanel, JTextArea.class).getText();
    }

    //---------------------------------------
    static int point(String name)
    {
        // Scans all 200 slots. Kind 0 marks a free slot and is skipped, and the first live slot
        // with the name wins, else -1 is returned.
        for (int p=0; p<200; p++)
            if (app.pointStore.kinds[p] != 0 && app.pointStore.names[p].equals(name))
                return p;
        return -1;
    }

    //---------------------------------------
    static double distance(int p, int q)
    {
        return distance(app.pointStore.xs[p], app.pointStore.ys[p], app.pointStore.xs[q], app.pointStore.ys[q]);
    }

    //---------------------------------------
    static double distance(double x1, double y1, double x2, double y2)
    {
        // Measures along the circle through the two points, the geodesic that Geometry builds.
        return Geometry.hyperbolicDistance(x1, y1, x2, y2, Geometry.circleThroughPoints(x1, y1, x2, y2), 2);
    }

    //---------------------------------------
    static int lastStep()
    {
        int last = -1;
        // Follows next links from head until -1 and keeps the last index reached, so an empty list
        // gives -1.
        for (int i = app.segmentStore.head; i != -1; i = app.segmentStore.next[i])
            last = i;
        return last;
    }

    //---------------------------------------
    static double [] onCurve(int s, boolean circle)
    {
        // a point half way along a step's curve, or the right-most point of a circle
        HelpText h = app.segmentStore;
        if (circle)
            return new double[] {h.x1[s] + h.radius[s], h.y1[s]};
        Circle c = Geometry.circleThroughPoints(h.x1[s], h.y1[s], h.x2[s], h.y2[s]);
        Angles span = Geometry.arcAngles(h.x1[s], h.y1[s], h.x2[s], h.y2[s], c.centerX, c.centerY);
        // Averages the arc's start and end angles. For example, 0 and π/2 give π/4, a point on the
        // circle between the two ends.
        double angle = (span.startAngle + span.endAngle)/2.0;
        return new double[] {c.centerX + c.radius*Math.cos(angle), c.centerY + c.radius*Math.sin(angle)};
    }

    //---------------------------------------
    static void clickOn(int s, boolean circle)
    {
        double [] at = onCurve(s, circle);
        click(at[0], at[1]);
    }

    //---------------------------------------
    static double [] numbers()
    {
        // the numbers the info panel shows after an equals sign or a colon
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[=:] (-?[0-9.]+)").matcher(body());
        // Each match such as "= 1.5" or ": -2.0" adds one value, in the order shown.
        List<Double> found = new ArrayList<Double>();
        while (m.find())
            found.add(Double.valueOf(m.group(1)));
        return found.stream().mapToDouble(Double::doubleValue).toArray();
    }

    //---------------------------------------
    @SuppressWarnings("unchecked")
    static <T> T find(Container container, Class<T> type)
    {
        // Searches depth-first in component order, returning the first component of the type or
        // null when none is found.
        for (Component child : container.getComponents())
        {
            if (type.isInstance(child))
                return (T)child;
            if (child instanceof Container)
            {
                T found = find((Container)child, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    //---------------------------------------
    private static void answerDialogs()
    {
        // Polls every 50 ms for as long as the JVM runs. invokeAndWait does the answering on the
        // event thread, and an exception is printed and the loop goes on.
        while (true)
        {
            try
            {
                Thread.sleep(50);
                SwingUtilities.invokeAndWait(() ->
                {
                    for (Window window : Window.getWindows())
                        if (window instanceof JDialog && window.isShowing())
                            answer((JDialog)window);
                });
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    //---------------------------------------
    private static void answer(JDialog dialog)
    {
        // A dialog is answered only if it holds an option pane, a file chooser or a color chooser,
        // tried in that order; any other dialog stays open.
        JOptionPane pane = find(dialog.getContentPane(), JOptionPane.class);
        JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class);
        JColorChooser colors = find(dialog.getContentPane(), JColorChooser.class);
        if (pane != null)
        {
            messages.add(String.valueOf(pane.getMessage()));
            // The message text is recorded for the tests, and setting the value to NO_OPTION
            // answers the pane No.
            pane.setValue(JOptionPane.NO_OPTION);
        }
        else if (chooser != null)
        {
            chooser.setSelectedFile(nextFile);
            // Selects nextFile and approves it as the user's choice. A null nextFile still
            // approves.
            chooser.approveSelection();
        }
        else if (colors != null)
        {
            colors.setColor(nextColor);
            // the color chooser's OK button is its dialog's default button
            dialog.getRootPane().getDefaultButton().doClick(0);
        }
    }
}
