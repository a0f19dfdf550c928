import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.InputEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
* Undo, Delete, Move Point, Hide and Set Object's Color, and what depends on what.
*/

class EditTest
{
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
        // a segment AB, its midpoint C, and a circle about C through D
        Ui.click(0.1, 0.2);
        Ui.click(-0.5, -0.1);
        Ui.command("Plot Midpoint");
        Ui.click(0.1, 0.2);
        Ui.click(-0.5, -0.1);
        Ui.command("Draw Circle");
        Ui.click("C");
        Ui.click(0.4, -0.4);
    }

    //---------------------------------------
    @Test
    void undoTakesBackTheLastStepsAndTheirPoints()
    {
        Ui.command("Undo");
        assertEquals("Segment AB\nMidpoint C of AB\n", steps.getText());
        assertEquals(3, points.count);
        Ui.command("Undo");
        Ui.command("Undo");
        assertEquals(0, points.count);
        Ui.command("Undo");
        assertEquals(0, steps.count);
    }

    //---------------------------------------
    @Test
    void deleteTakesWhatWasMadeFromTheClickedThing()
    {
        Ui.command("Delete");
        Ui.clickOn(Ui.lastStep(), true);
        // the circle goes; the point it was drawn through stays as a point of its own
        assertEquals("Segment AB\nMidpoint C of AB\nPoint D\n", steps.getText());
        Ui.click(0.1, 0.2);
        assertEquals("Point D\nPoint B\n", steps.getText());
        assertEquals(2, points.count);
        assertEquals(-1, Ui.point("C"));
    }

    //---------------------------------------
    @Test
    void movedPointsCarryWhatDependsOnThemInBothModels()
    {
        for (int model = 10; model <= 11; model++)
        {
            Ui.menu(Ui.frame.radioItems[model]);
            Ui.command("Move Point");
            int a = Ui.point("A");
            Ui.drag(points.xs[a], points.ys[a], -0.1, 0.4, 0);
            assertEquals(-0.1, points.xs[a], 0.01);
            assertEquals(points.xs[a], steps.x1[steps.head]);
            assertEquals(Ui.distance(a, 2), Ui.distance(Ui.point("B"), 2), 1.0e-9);
            // with SHIFT a tenth of the way
            Point before = canvas.toScreen(points.xs[a], points.ys[a]);
            Ui.drag(points.xs[a], points.ys[a], 0.3, 0.4, InputEvent.SHIFT_DOWN_MASK);
            Point after = canvas.toScreen(points.xs[a], points.ys[a]);
            Point target = canvas.toScreen(0.3, 0.4);
            assertEquals((target.x - before.x)/10, after.x - before.x, 1.0);
            // a computed point stays where its points put it
            double x = points.xs[2];
            Ui.drag(x, points.ys[2], 0.0, -0.6, 0);
            assertEquals(x, points.xs[2]);
        }
    }

    //---------------------------------------
    @Test
    void pointOnObjectSlidesAlongIt()
    {
        int circle = Ui.lastStep();
        Ui.command("Plot Point on Object");
        Ui.clickOn(circle, true);
        int e = Ui.point("E");
        Ui.command("Move Point");
        Ui.drag(points.xs[e], points.ys[e], 0.0, -0.8, 0);
        assertTrue(points.ys[e] < -0.2);
        assertEquals(Ui.distance(2, Ui.point("D")), Ui.distance(2, e), 1.0e-9);
    }

    //---------------------------------------
    @Test
    void intersectionsAndReflectionsFollowTheirObjects()
    {
        Ui.command("Draw Line");
        Ui.click(0.0, 0.5);
        Ui.click(0.05, -0.5);
        int line = Ui.lastStep();
        Ui.command("Plot Intersection Point");
        Ui.clickOn(steps.head, false);
        Ui.clickOn(line, false);
        Ui.command("Reflect");
        Ui.clickOn(line, false);
        Ui.click("C");
        int meet = Ui.point("G");
        int image = Ui.point("H");
        Ui.command("Move Point");
        Ui.drag(0.0, 0.5, -0.1, 0.5, 0);
        int e = Ui.point("E");
        // G is on the moved line, and H as far from the line's points as C is
        assertEquals(Ui.distance(e, 2), Ui.distance(e, image), 1.0e-6);
        assertEquals(Ui.distance(e, Ui.point("F")), Ui.distance(e, meet) + Ui.distance(meet, Ui.point("F")), 1.0e-6);
        // deleting the line takes the intersection and the reflection, and no more
        Ui.command("Delete");
        Ui.click("E");
        assertEquals(-1, Ui.point("G"));
        assertEquals(-1, Ui.point("H"));
        assertEquals(4, steps.count);
    }

    //---------------------------------------
    @Test
    void hiddenObjectsGoFromViewUntilShownAgain()
    {
        int circle = Ui.lastStep();
        Ui.command("Hide Object");
        Ui.clickOn(circle, true);
        Ui.click(0.1, 0.2);
        assertTrue(steps.hidden[circle]);
        assertFalse(points.visible[Ui.point("A")]);
        // what was made from A is still drawn
        Point c = canvas.toScreen(points.xs[2], points.ys[2]);
        assertEquals(Ui.app.inkColor.getRGB(), canvas.image.getRGB((int)c.x, (int)c.y));
        Ui.command("Show All Hidden Objects");
        assertFalse(steps.hidden[circle]);
        assertTrue(points.visible[Ui.point("A")]);
    }

    //---------------------------------------
    @Test
    void setObjectsColorPaintsEachClickedObject()
    {
        Ui.nextColor = new Color(10, 200, 30);
        Ui.command("Set Object's Color");
        assertEquals(Ui.nextColor, canvas.objectColor);
        int circle = Ui.lastStep();
        Ui.clickOn(steps.head, false);
        Ui.clickOn(circle, true);
        assertEquals(Ui.nextColor, steps.colors[steps.head]);
        assertEquals(Ui.nextColor, steps.colors[circle]);
        double [] on = Ui.onCurve(circle, true);
        Point p = canvas.toScreen(on[0], on[1]);
        assertEquals(Ui.nextColor.getRGB(), canvas.image.getRGB((int)Math.round(p.x) - 1, (int)Math.round(p.y)));
    }
}
