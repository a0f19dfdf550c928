/*
 * Covers start-up, the window's view settings and the drawing files. The start check runs main in
 * a child JVM, because starting a second program would end the test JVM; it reports through
 * standard output and the exit code. Other tests plot and save drawings, then open them again,
 * including files that writeOlder lays out field by field the way earlier versions stored them.
 * They also switch model, language, point and label display, background and font size, and check
 * what the canvas, stores and panels show.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
* Start, the window, the view settings, and the drawing files.
*/

class WindowAndFileTest extends Ui
{
    /**
     * JUnit gives each test a new empty folder, so saved files never carry over between tests.
     */
    @TempDir
    File folder;

    //---------------------------------------
    /** Started as main starts it, in a JVM of its own: checks the start, then quits. */
    public static void main(String[] args)
    {
        // Runs in the child JVM. The drawing must be showing on a square canvas with its script
        // text, and the note window titled "NonEuclid Radii.euc" must show its text.
        NonEuclid.main(args);
        NonEuclidFrame frame = NonEuclid.display;
        boolean started = frame.isShowing() && frame.drawArea.getWidth() == frame.drawArea.getHeight()
            && find(frame.scriptPanel, JTextArea.class).getText().startsWith("Circle with center A through B");
        for (Frame window : Frame.getFrames())
            if (window.getTitle().equals("NonEuclid Radii.euc"))
            {
                JTextArea note = find(((JFrame)window).getContentPane(), JTextArea.class);
                started = started && window.isShowing() && note.getWidth() > 0
                    && note.getText().startsWith("Radii of a hyperbolic circle");
            }
        // The parent reads this line from the child's output.
        System.out.println(started ? "started" : "not started");
        // With an argument the frame is closed by a WINDOW_CLOSING event, otherwise menu item 4 is
        // clicked; the parent expects either way to end the process.
        if (args.length > 0)
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        else
            frame.menuItems[4].doClick(0);
    }

    //---------------------------------------
    @Test
    void startShowsTheRadiiDrawingAndQuitOrClosingEndsTheProgram() throws Exception
    {
        // The child runs twice, once with no argument and once with "close", covering both ways of
        // ending.
        for (String how : new String[] {"", "close"})
        {
            // The child uses the same java binary and class path as this JVM, with this class as
            // its main class.
            ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "WindowAndFileTest");
            if (how.length() > 0)
                builder.command().add(how);
            // Error output is merged in so that a failure message shows everything the child
            // printed.
            Process process = builder.redirectErrorStream(true).start();
            assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the program ends");
            String output = new String(process.getInputStream().readAllBytes());
            // "not started" also contains "started", so both checks are needed.
            assertTrue(output.contains("started") && output.contains("not started") == false, output);
            assertEquals(0, process.exitValue());
        }
    }

    //---------------------------------------
    @Test
    void newEmptiesTheDrawingAndDrawsSegments()
    {
        command("Plot Point");
        click(0.3, 0.2);
        command("New");
        assertEquals(0, steps.count);
        assertEquals(0, points.count);
        // New puts the program in mode 6, the mode in which plain clicks draw segments.
        assertEquals(6, app.mode);
        assertEquals("", app.controller.getScript());
    }

    //---------------------------------------
    @Test
    void plotPointAndDrawSegmentMakeNamedPointsAndSteps()
    {
        command("Plot Point");
        click(0.3, 0.2);
        int a = point("A");
        // A click lands on a whole pixel, so the stored coordinate is only within 0.01 of the one
        // asked for.
        assertEquals(0.3, points.xs[a], 0.01);
        assertEquals(0.2, points.ys[a], 0.01);
        command("Draw Line Segment");
        // Clicking at A reuses it, so only B is new and there are two points.
        click(0.3, 0.2);
        click(-0.4, -0.1);
        int b = point("B");
        int s = lastStep();
        assertEquals(2, points.count);
        assertEquals("Point A\nSegment AB\n", steps.getText());
        // The step holds copies of its points' coordinates, equal exactly.
        assertEquals(points.xs[b], steps.x2[s]);
        assertEquals(points.ys[a], steps.y1[s]);
    }

    //---------------------------------------
    @Test
    void saveAsThenOpenGivesTheDrawingBack() throws Exception
    {
        command("Draw Circle");
        click(0.1, 0.1);
        click(0.4, 0.1);
        command("Draw Line Segment");
        click(0.1, 0.1);
        click(-0.5, 0.3);
        nextColor = Color.orange;
        command("Set Object's Color");
        // The circle was drawn first, so it is the head step; clicking its right-most point colors
        // it orange.
        int circle = steps.head;
        clickOn(circle, true);
        command("Hide Object");
        // This point is C, the segment's new end, which is checked as hidden after reopening.
        click(-0.5, 0.3);
        app.controller.setScript("a note");
        // The array is cloned so that the check compares against the values from before New and
        // Open, even if the same array is refilled.
        double [] xs = points.xs.clone();
        String text = steps.getText();
        // The file is saved without a suffix and opened as "drawing.euc", so Save As adds ".euc".
        nextFile = new File(folder, "drawing");
        command("Save As...");
        command("New");
        nextFile = new File(folder, "drawing.euc");
        command("Open...");
        assertArrayEquals(xs, points.xs);
        assertEquals(text, steps.getText());
        assertEquals(Color.orange, steps.colors[circle]);
        assertFalse(points.visible[point("C")]);
        assertEquals("a note", app.controller.getScript());
        // A good save and open must raise no message dialog at all.
        assertTrue(messages.isEmpty(), messages.toString());
    }

    //---------------------------------------
    @Test
    void intermediateAndLegacyFilesOpenWhole() throws Exception
    {
        command("Draw Line Segment");
        click(0.1, 0.1);
        click(-0.5, 0.3);
        String text = steps.getText();
        double [] xs = points.xs.clone();
        // The 2005 file is written with angles and the 2000 file without, as the layouts of those
        // times had them.
        File intermediate = writeOlder("NonEuclid 2005.01", true);
        File legacy = writeOlder("NonEuclid 2000.03", false);
        for (File file : new File[] {intermediate, legacy})
        {
            command("New");
            nextFile = file;
            command("Open...");
            assertEquals(text, steps.getText());
            assertArrayEquals(xs, points.xs);
        }
        // each time the frame offers to save in the new format, and is told No
        assertEquals(2, messages.size());
        assertTrue(messages.get(1).contains("older version"));
    }

    //---------------------------------------
    @Test
    void openRefusesOtherSuffixesOldVersionsAndForeignFiles() throws Exception
    {
        File text = new File(folder, "drawing.txt");
        Files.write(text.toPath(), new byte[] {1, 2, 3});
        nextFile = text;
        command("Open...");
        // The text file is refused for its suffix before its bytes are read.
        assertTrue(messages.get(0).contains("must have the suffix: '.euc'"));

        nextFile = writeOlder("NonEuclid 1999.05", false);
        command("Open...");
        // A header this old is refused with a message naming the version.
        assertTrue(messages.get(1).contains("1999.05 or older"));

        File foreign = new File(folder, "foreign.euc");
        Files.write(foreign.toPath(), "not a drawing".getBytes());
        nextFile = foreign;
        command("Open...");
        // Bytes that are not a drawing give an "IO Exception" message.
        assertTrue(messages.get(2).startsWith("IO Exception"));

        // a drawing file whose header is not the program's opens as an empty drawing
        command("Draw Line Segment");
        click(0.1, 0.1);
        click(-0.5, 0.3);
        File current = writeOlder("NonEuclid 2007.04", true);
        File older = writeOlder("NonEuclid 2005.01", true);
        // Cutting the older file at 9000 bytes ends it in the middle of its slot data.
        Files.write(older.toPath(), Arrays.copyOf(Files.readAllBytes(older.toPath()), 9000));
        // An unknown header raises no further message and leaves the drawing empty.
        nextFile = writeOlder("Drawing 2007.04", true);
        command("Open...");
        assertEquals(3, messages.size());
        assertEquals(0, steps.count);
        // so do files cut short: a current one before its note, an older one halfway
        for (File file : new File[] {current, older})
        {
            nextFile = file;
            command("Open...");
            // A file that ends early leaves both stores empty rather than a partial drawing.
            assertEquals(0, steps.count + points.count);
        }
    }

    //---------------------------------------
    /** Writes the drawing as a version before 2007.01 did: no note, and before 2001 no angles. */
    private File writeOlder(String header, boolean angles) throws IOException
    {
        // The name comes from the header with spaces made underscores; for example, "NonEuclid
        // 2005.01" gives "NonEuclid_2005.01.euc".
        File file = new File(folder, header.replace(' ', '_') + ".euc");
        SegmentStore p = points;
        HelpText s = steps;
        try (FileOutputStream out = new FileOutputStream(file))
        {
            ObjectOutputStream object = new ObjectOutputStream(out);
            // The two streams write to the same file stream: colors go through the object stream
            // and every other field through the data stream, in call order.
            DataOutputStream data = new DataOutputStream(out);
            data.writeUTF(header);
            // The header is followed by the point count, the first free point slot, the head of
            // the step list and the step count.
            for (int value : new int[] {p.count, p.free, s.head, s.count})
                data.writeInt(value);
            // All 200 point slots are written, used or not, each with its coordinates, kind,
            // visibility, six links, name and label flag.
            for (int i=0; i<200; i++)
            {
                data.writeDouble(p.xs[i]);
                data.writeDouble(p.ys[i]);
                data.writeInt(p.kinds[i]);
                data.writeBoolean(p.visible[i]);
                for (int ref : new int[] {p.parentA[i], p.refA[i], p.refB[i], p.refC[i], p.refD[i], p.refE[i]})
                    data.writeInt(ref);
                data.writeUTF(p.names[i]);
                data.writeBoolean(p.labelled[i]);
                // Only layouts from 2001 on store each point's angle.
                if (angles)
                    data.writeDouble(p.angles[i]);
            }
            // The 200 step slots follow the points, each with its two points, kind, list link,
            // geometry, hidden flag, third point, color and mark.
            for (int i=0; i<200; i++)
            {
                data.writeInt(s.startA[i]);
                data.writeInt(s.startB[i]);
                data.writeInt(s.kind[i]);
                data.writeInt(s.next[i]);
                for (double value : new double[] {s.x1[i], s.y1[i], s.x2[i], s.y2[i], s.radius[i]})
                    data.writeDouble(value);
                data.writeBoolean(s.hidden[i]);
                data.writeInt(s.thirdPoint[i]);
                object.writeObject(s.colors[i]);
                data.writeBoolean(s.marked[i]);
            }
        }
        return file;
    }

    //---------------------------------------
    @Test
    void bothModelsShowTheSameDrawingAndTheHalfPlaneScrolls() throws Exception
    {
        command("Draw Line Segment");
        click(0.2, 0.3);
        click(-0.3, -0.4);
        double [] xs = points.xs.clone();
        menu(frame.radioItems[11]);
        // Radio item 11 sets modelType 1 and shows the vertical scroll bar, while the stored
        // coordinates stay as they were.
        assertEquals(1, app.modelType);
        assertTrue(frame.verticalScroll.isVisible());
        assertArrayEquals(xs, points.xs);
        // the real axis at the bottom, a point where its image says, and a click there picks it
        int a = point("A");
        Point screen = canvas.toScreen(points.xs[a], points.ys[a]);
        // The pixel at A's screen position must be ink, so toScreen agrees with what is drawn.
        assertEquals(app.inkColor.getRGB(), canvas.image.getRGB((int)screen.x, (int)screen.y));
        click("A");
        click(0.5, 0.5);
        // The first click picks the existing A and the second adds C, giving segment AC and three
        // points.
        assertEquals(3, points.count);
        assertTrue(steps.getText().endsWith("Segment AC\n"));
        frame.verticalScroll.setValue(400);
        // Scrolling moves A's screen y, so toScreen follows the scroll bar.
        assertNotEquals(screen.y, canvas.toScreen(points.xs[a], points.ys[a]).y);
        // a file opened in the half-plane turns the view to the disk, as the file holds
        nextFile = new File(folder, "model.euc");
        command("Save As...");
        command("Open...");
        assertEquals(2, app.modelType);
        assertTrue(frame.radioItems[10].isSelected());
        assertFalse(frame.verticalScroll.isVisible());
    }

    //---------------------------------------
    @Test
    void italianChangesMenusInfoAndTheCanvasTexts()
    {
        menu(frame.radioItems[16]);
        // Radio item 16 sets language 1, and menus and info switch to Italian at once.
        assertEquals(1, app.language);
        assertEquals("Nuovo", frame.menuItems[0].getText());
        assertTrue(body().startsWith("Clicca"));
        click(0.2, 0.3);
        click(-0.3, -0.4);
        // Clicks after the switch still draw segments, now named in Italian.
        assertEquals("Segmento AB\n", steps.getText());
        command("Riflessione");
        assertEquals(22, app.mode);
    }

    //---------------------------------------
    @Test
    void showPointsAndShowLabelsDrawOrHidePointsAndNames()
    {
        command("Plot Point");
        click(0.2, 0.3);
        int all = inkPixels();
        // Turning off check box 1 leaves fewer ink pixels but some, and turning off check box 0 as
        // well leaves none.
        menu(frame.checkBoxItems[1]);
        int points = inkPixels();
        menu(frame.checkBoxItems[0]);
        assertTrue(all > points && points > 0 && inkPixels() == 0);
        // Both boxes are turned back on, because Ui.fresh does not reset them for later tests.
        menu(frame.checkBoxItems[0]);
        menu(frame.checkBoxItems[1]);
    }

    //---------------------------------------
    private int inkPixels()
    {
        // Counts the pixels that exactly match the ink color over the whole canvas image.
        int count = 0;
        for (int x=0; x<canvas.image.getWidth(); x++)
            for (int y=0; y<canvas.image.getHeight(); y++)
                if (canvas.image.getRGB(x, y) == app.inkColor.getRGB())
                    count++;
        return count;
    }

    //---------------------------------------
    @Test
    void backgroundsColorThePaperAndTheSurround()
    {
        // For radio items 12, 13 and 14: the expected color at the centre of the drawing and at
        // the corner pixel (1, 1).
        Color [][] expected = {{Color.black, Color.gray}, {Color.white, Color.gray}, {Color.white, Color.white}};
        for (int mode=0; mode<3; mode++)
        {
            menu(frame.radioItems[12 + mode]);
            Point centre = canvas.toScreen(0.0, 0.0);
            assertEquals(expected[mode][0].getRGB(), canvas.image.getRGB((int)centre.x, (int)centre.y));
            assertEquals(expected[mode][1].getRGB(), canvas.image.getRGB(1, 1));
        }
    }

    //---------------------------------------
    @Test
    void fontSizesSetFontsPrecisionAndLayout()
    {
        // The width is measured at the default font item that Ui.fresh selects.
        int width = frame.infoPanel.getWidth();
        menu(frame.radioItems[9]);
        // Radio item 9 makes the text font 30 larger than the point size, sets precision 8 and
        // widens the info panel; item 0 sets precision 2 and narrows it.
        assertEquals(app.pointSize + 30, app.textFont.getSize());
        assertEquals(8, app.precision);
        assertTrue(frame.infoPanel.getWidth() > width);
        menu(frame.radioItems[0]);
        assertEquals(2, app.precision);
        assertTrue(frame.infoPanel.getWidth() < width);
    }

    //---------------------------------------
    @Test
    void showNoteBoxOpensTheNoteWindow()
    {
        app.controller.setScript("remember this");
        command("Show Note Box");
        boolean shown = false;
        // Any showing JFrame other than the main one counts if its first text area holds the note
        // text.
        for (Frame window : Frame.getFrames())
            if (window != frame && window.isShowing() && window instanceof JFrame)
            {
                JTextArea note = find(((JFrame)window).getContentPane(), JTextArea.class);
                shown = shown || (note != null && note.getText().equals("remember this"));
            }
        assertTrue(shown);
    }
}
