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
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
* Start, the window, the view settings, and the drawing files.
*/

class WindowAndFileTest
{
    @TempDir
    File folder;

    SegmentStore points;
    HelpText steps;
    DrawingCanvas canvas;

    //---------------------------------------
    @BeforeEach
    void fresh()
    {
        Ui.fresh();
        points = Ui.app.viewState;
        steps = Ui.app.helpText;
        canvas = Ui.frame.drawArea;
    }

    //---------------------------------------
    /** Started as main starts it, in a JVM of its own: checks the start, then quits. */
    public static void main(String[] args)
    {
        NonEuclid.main(args);
        NonEuclidFrame frame = NonEuclid.display;
        boolean started = frame.isShowing() && frame.drawArea.getWidth() == frame.drawArea.getHeight()
            && Ui.find(frame.scriptPanel, JTextArea.class).getText().startsWith("Circle with center A through B");
        for (Frame window : Frame.getFrames())
            if (window.getTitle().equals("NonEuclid Radii.euc"))
                started = started && window.isShowing() && Ui.find(((JFrame)window).getContentPane(),
                    JTextArea.class).getText().startsWith("Radii of a hyperbolic circle");
        System.out.println(started ? "started" : "not started");
        if (args.length > 0)
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        else
            frame.menuItems[4].doClick(0);
    }

    //---------------------------------------
    @Test
    void startShowsTheRadiiDrawingAndQuitOrClosingEndsTheProgram() throws Exception
    {
        for (String how : new String[] {"", "close"})
        {
            ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "WindowAndFileTest");
            if (how.length() > 0)
                builder.command().add(how);
            Process process = builder.redirectErrorStream(true).start();
            assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the program ends");
            String output = new String(process.getInputStream().readAllBytes());
            assertTrue(output.contains("started") && output.contains("not started") == false, output);
            assertEquals(0, process.exitValue());
        }
    }

    //---------------------------------------
    @Test
    void newEmptiesTheDrawingAndDrawsSegments()
    {
        Ui.command("Plot Point");
        Ui.click(0.3, 0.2);
        Ui.command("New");
        assertEquals(0, steps.count);
        assertEquals(0, points.count);
        assertEquals(6, Ui.app.counter);
        assertEquals("", Ui.app.controller.getScript());
    }

    //---------------------------------------
    @Test
    void plotPointAndDrawSegmentMakeNamedPointsAndSteps()
    {
        Ui.command("Plot Point");
        Ui.click(0.3, 0.2);
        int a = Ui.point("A");
        assertEquals(0.3, points.xs[a], 0.01);
        assertEquals(0.2, points.ys[a], 0.01);
        Ui.command("Draw Line Segment");
        Ui.click(0.3, 0.2);
        Ui.click(-0.4, -0.1);
        int b = Ui.point("B");
        int s = Ui.lastStep();
        assertEquals(2, points.count);
        assertEquals("Point A\nSegment AB\n", steps.getText());
        assertEquals(points.xs[b], steps.x2[s]);
        assertEquals(points.ys[a], steps.y1[s]);
    }

    //---------------------------------------
    @Test
    void saveAsThenOpenGivesTheDrawingBack() throws Exception
    {
        Ui.command("Draw Circle");
        Ui.click(0.1, 0.1);
        Ui.click(0.4, 0.1);
        Ui.command("Draw Line Segment");
        Ui.click(0.1, 0.1);
        Ui.click(-0.5, 0.3);
        Ui.nextColor = Color.orange;
        Ui.command("Set Object's Color");
        int circle = steps.head;
        Ui.clickOn(circle, true);
        Ui.command("Hide Object");
        Ui.click(-0.5, 0.3);
        Ui.app.controller.setScript("a note");
        double [] xs = points.xs.clone();
        String text = steps.getText();
        Ui.nextFile = new File(folder, "drawing");
        Ui.command("Save As...");
        Ui.command("New");
        Ui.nextFile = new File(folder, "drawing.euc");
        Ui.command("Open...");
        assertArrayEquals(xs, points.xs);
        assertEquals(text, steps.getText());
        assertEquals(Color.orange, steps.colors[circle]);
        assertFalse(points.visible[Ui.point("C")]);
        assertEquals("a note", Ui.app.controller.getScript());
        assertTrue(Ui.messages.isEmpty(), Ui.messages.toString());
    }

    //---------------------------------------
    @Test
    void intermediateAndLegacyFilesOpenWhole() throws Exception
    {
        Ui.command("Draw Line Segment");
        Ui.click(0.1, 0.1);
        Ui.click(-0.5, 0.3);
        String text = steps.getText();
        double [] xs = points.xs.clone();
        File intermediate = writeOlder("NonEuclid 2005.01", true);
        File legacy = writeOlder("NonEuclid 2000.03", false);
        for (File file : new File[] {intermediate, legacy})
        {
            Ui.command("New");
            Ui.nextFile = file;
            Ui.command("Open...");
            assertEquals(text, steps.getText());
            assertArrayEquals(xs, points.xs);
        }
        // each time the frame offers to save in the new format, and is told No
        assertEquals(2, Ui.messages.size());
        assertTrue(Ui.messages.get(1).contains("older version"));
    }

    //---------------------------------------
    @Test
    void openRefusesOtherSuffixesOldVersionsAndForeignFiles() throws Exception
    {
        File text = new File(folder, "drawing.txt");
        Files.write(text.toPath(), new byte[] {1, 2, 3});
        Ui.nextFile = text;
        Ui.command("Open...");
        assertTrue(Ui.messages.get(0).contains("must have the suffix: '.euc'"));

        Ui.nextFile = writeOlder("NonEuclid 1999.05", false);
        Ui.command("Open...");
        assertTrue(Ui.messages.get(1).contains("1999.05 or older"));

        File foreign = new File(folder, "foreign.euc");
        Files.write(foreign.toPath(), "not a drawing".getBytes());
        Ui.nextFile = foreign;
        Ui.command("Open...");
        assertTrue(Ui.messages.get(2).startsWith("IO Exception"));

        // a drawing file whose header is not the program's opens as an empty drawing
        Ui.command("Draw Line Segment");
        Ui.click(0.1, 0.1);
        Ui.click(-0.5, 0.3);
        Ui.nextFile = writeOlder("Drawing 2007.04", true);
        Ui.command("Open...");
        assertEquals(3, Ui.messages.size());
        assertEquals(0, steps.count);
    }

    //---------------------------------------
    /** Writes the drawing as a version before 2007.01 did: no note, and before 2001 no angles. */
    private File writeOlder(String header, boolean angles) throws IOException
    {
        File file = new File(folder, header.replace(' ', '_') + ".euc");
        SegmentStore p = points;
        HelpText s = steps;
        try (FileOutputStream out = new FileOutputStream(file))
        {
            ObjectOutputStream object = new ObjectOutputStream(out);
            DataOutputStream data = new DataOutputStream(out);
            data.writeUTF(header);
            for (int value : new int[] {p.count, p.free, s.head, s.count})
                data.writeInt(value);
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
                if (angles)
                    data.writeDouble(p.angles[i]);
            }
            for (int i=0; i<200; i++)
            {
                data.writeInt(s.startA[i]);
                data.writeInt(s.startB[i]);
                data.writeInt(s.kind[i]);
                data.writeInt(s.next[i]);
                for (double value : new double[] {s.x1[i], s.y1[i], s.x2[i], s.y2[i], s.radius[i]})
                    data.writeDouble(value);
                data.writeBoolean(s.hidden[i]);
                data.writeInt(s.style[i]);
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
        Ui.command("Draw Line Segment");
        Ui.click(0.2, 0.3);
        Ui.click(-0.3, -0.4);
        double [] xs = points.xs.clone();
        Ui.menu(Ui.frame.radioItems[11]);
        assertEquals(1, Ui.app.modelType);
        assertTrue(Ui.frame.verticalScroll.isVisible());
        assertArrayEquals(xs, points.xs);
        // the real axis at the bottom, a point where its image says, and a click there picks it
        int a = Ui.point("A");
        Point screen = canvas.toScreen(points.xs[a], points.ys[a]);
        assertEquals(Ui.app.inkColor.getRGB(), canvas.image.getRGB((int)screen.x, (int)screen.y));
        Ui.click("A");
        Ui.click(0.5, 0.5);
        assertEquals(3, points.count);
        assertTrue(steps.getText().endsWith("Segment AC\n"));
        Ui.frame.verticalScroll.setValue(400);
        assertNotEquals(screen.y, canvas.toScreen(points.xs[a], points.ys[a]).y);
        // a file opened in the half-plane turns the view to the disk, as the file holds
        Ui.nextFile = new File(folder, "model.euc");
        Ui.command("Save As...");
        Ui.command("Open...");
        assertEquals(2, Ui.app.modelType);
        assertTrue(Ui.frame.radioItems[10].isSelected());
        assertFalse(Ui.frame.verticalScroll.isVisible());
    }

    //---------------------------------------
    @Test
    void italianChangesMenusInfoAndTheCanvasTexts()
    {
        Ui.menu(Ui.frame.radioItems[16]);
        assertEquals(1, Ui.app.language);
        assertEquals("Nuovo", Ui.frame.menuItems[0].getText());
        assertTrue(Ui.body().startsWith("Clicca"));
        Ui.click(0.2, 0.3);
        Ui.click(-0.3, -0.4);
        assertEquals("Segmento AB\n", steps.getText());
        Ui.command("Riflessione");
        assertEquals(22, Ui.app.counter);
    }

    //---------------------------------------
    @Test
    void showPointsAndShowLabelsDrawOrHidePointsAndNames()
    {
        Ui.command("Plot Point");
        Ui.click(0.2, 0.3);
        int all = inkPixels();
        Ui.menu(Ui.frame.checkBoxItems[1]);
        int points = inkPixels();
        Ui.menu(Ui.frame.checkBoxItems[0]);
        assertTrue(all > points && points > 0 && inkPixels() == 0);
        Ui.menu(Ui.frame.checkBoxItems[0]);
        Ui.menu(Ui.frame.checkBoxItems[1]);
    }

    //---------------------------------------
    private int inkPixels()
    {
        int count = 0;
        for (int x=0; x<canvas.image.getWidth(); x++)
            for (int y=0; y<canvas.image.getHeight(); y++)
                if (canvas.image.getRGB(x, y) == Ui.app.inkColor.getRGB())
                    count++;
        return count;
    }

    //---------------------------------------
    @Test
    void backgroundsColorThePaperAndTheSurround()
    {
        Color [][] expected = {{Color.black, Color.gray}, {Color.white, Color.gray}, {Color.white, Color.white}};
        for (int mode=0; mode<3; mode++)
        {
            Ui.menu(Ui.frame.radioItems[12 + mode]);
            Point centre = canvas.toScreen(0.0, 0.0);
            assertEquals(expected[mode][0].getRGB(), canvas.image.getRGB((int)centre.x, (int)centre.y));
            assertEquals(expected[mode][1].getRGB(), canvas.image.getRGB(1, 1));
        }
    }

    //---------------------------------------
    @Test
    void fontSizesSetFontsPrecisionAndLayout()
    {
        int width = Ui.frame.infoPanel.getWidth();
        Ui.menu(Ui.frame.radioItems[9]);
        assertEquals(Ui.app.pointSize + 30, Ui.app.textFont.getSize());
        assertEquals(8, Ui.app.precision);
        assertTrue(Ui.frame.infoPanel.getWidth() > width);
        Ui.menu(Ui.frame.radioItems[0]);
        assertEquals(2, Ui.app.precision);
        assertTrue(Ui.frame.infoPanel.getWidth() < width);
    }

    //---------------------------------------
    @Test
    void showNoteBoxOpensTheNoteWindow()
    {
        Ui.app.controller.setScript("remember this");
        Ui.command("Show Note Box");
        boolean shown = false;
        for (Frame window : Frame.getFrames())
            if (window != Ui.frame && window.isShowing() && window instanceof JFrame)
            {
                JTextArea note = Ui.find(((JFrame)window).getContentPane(), JTextArea.class);
                shown = shown || (note != null && note.getText().equals("remember this"));
            }
        assertTrue(shown);
    }
}
