/*
 * Exercises Undo, Delete, Move Point, Hide and Set Object's Color. Before every test the setup
 * clicks disk coordinates to build the same drawing: segment AB, its midpoint C, and a circle
 * about C through D. That makes three steps and four points. Tests reach steps through Ui.lastStep
 * and steps.head and points by name through Ui.point, and they treat slot 2 as the midpoint C. A
 * command stays active after its menu item, so several clicks can follow one command.
 */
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

class EditTest extends Ui
{
    //---------------------------------------
    @BeforeEach
    void drawSegmentMidpointAndCircle()
    {
        // a segment AB, its midpoint C, and a circle about C through D
        click(0.1, 0.2);
        // No command comes before these two clicks, because Ui.fresh ends with New and New leaves
        // the program drawing line segments. So these clicks make A, B and segment AB.
        click(-0.5, -0.1);
        command("Plot Midpoint");
        // Clicking the same coordinates again picks the existing A and B rather than making new
        // points, which is why the step text reads "Midpoint C of AB".
        click(0.1, 0.2);
        click(-0.5, -0.1);
        command("Draw Circle");
        // Clicking at C's stored coordinates makes the midpoint the centre, and the next click
        // makes a new point D that the circle passes through.
        click("C");
        click(0.4, -0.4);
    }

    //---------------------------------------
    @Test
    void undoTakesBackTheLastStepsAndTheirPoints()
    {
        // One Undo removes the circle step and also the point D that the step created, so three
        // points remain.
        command("Undo");
        assertEquals("Segment AB\nMidpoint C of AB\n", steps.getText());
        assertEquals(3, points.count);
        // The midpoint's Undo removes C, and the segment's Undo removes A and B, which leaves no
        // points.
        command("Undo");
        command("Undo");
        assertEquals(0, points.count);
        // This fourth Undo goes past the three steps the setup made, and the drawing must stay
        // empty rather than fail.
        command("Undo");
        assertEquals(0, steps.count);
    }

    //---------------------------------------
    @Test
    void deleteTakesWhatWasMadeFromTheClickedThing()
    {
        command("Delete");
        // The circle is the last step in the list, and Ui.clickOn with true clicks its right-most
        // point.
        clickOn(lastStep(), true);
        // the circle goes; the point it was drawn through stays as a point of its own
        assertEquals("Segment AB\nMidpoint C of AB\nPoint D\n", steps.getText());
        // Delete is still active, so clicking A removes A and everything made from it, which is
        // the segment and the midpoint. B survives as a point of its own and is listed after D.
        click(0.1, 0.2);
        assertEquals("Point D\nPoint B\n", steps.getText());
        assertEquals(2, points.count);
        // Ui.point returns -1 when no live slot carries the name.
        assertEquals(-1, point("C"));
    }

    //---------------------------------------
    @Test
    void movedPointsCarryWhatDependsOnThemInBothModels()
    {
        // The loop runs once under radio item 10 and once under item 11, the two models. In the
        // second pass A starts where the first pass left it.
        for (int model = 10; model <= 11; model++)
        {
            menu(frame.radioItems[model]);
            command("Move Point");
            int a = point("A");
            // Ui.drag sends the press without modifiers and the drag and release with the given
            // ones.
            drag(points.xs[a], points.ys[a], -0.1, 0.4, 0);
            assertEquals(-0.1, points.xs[a], 0.01);
            // The segment at the head of the step list keeps its own copy of its end coordinates,
            // and its x1 must equal A's new x exactly.
            assertEquals(points.xs[a], steps.x1[steps.head]);
            // The midpoint in slot 2 must stay equally far, in hyperbolic distance, from the moved
            // A and from B, so it was recomputed.
            assertEquals(distance(a, 2), distance(point("B"), 2), 1.0e-9);
            // with SHIFT a tenth of the way
            Point before = canvas.toScreen(points.xs[a], points.ys[a]);
            drag(points.xs[a], points.ys[a], 0.3, 0.4, InputEvent.SHIFT_DOWN_MASK);
            Point after = canvas.toScreen(points.xs[a], points.ys[a]);
            Point target = canvas.toScreen(0.3, 0.4);
            // With SHIFT held, A covers a tenth of the screen distance, within a pixel. For
            // example, a target 200 pixels to the right moves A 20 pixels.
            assertEquals((target.x - before.x)/10, after.x - before.x, 1.0);
            // a computed point stays where its points put it
            double x = points.xs[2];
            // Dragging the midpoint must leave its x exactly as it was.
            drag(x, points.ys[2], 0.0, -0.6, 0);
            assertEquals(x, points.xs[2]);
        }
    }

    //---------------------------------------
    @Test
    void pointOnObjectSlidesAlongIt()
    {
        // The circle is fetched before the new point's step is added, since after that it is no
        // longer the last step.
        int circle = lastStep();
        command("Plot Point on Object");
        // Clicking the circle's right-most point puts E on the circle.
        clickOn(circle, true);
        int e = point("E");
        command("Move Point");
        drag(points.xs[e], points.ys[e], 0.0, -0.8, 0);
        // E has slid towards the target, well below the centre.
        assertTrue(points.ys[e] < -0.2);
        // E is still on the circle: its hyperbolic distance from the centre C equals D's, which is
        // the radius.
        assertEquals(distance(2, point("D")), distance(2, e), 1.0e-9);
    }

    //---------------------------------------
    @Test
    void intersectionsAndReflectionsFollowTheirObjects()
    {
        // The clicks at (0.0, 0.5) and (0.05, -0.5) make new points E and F, and E is later moved
        // by dragging from (0.0, 0.5).
        command("Draw Line");
        click(0.0, 0.5);
        click(0.05, -0.5);
        int line = lastStep();
        command("Plot Intersection Point");
        // The head step is segment AB, and clicking half way along its arc picks it as the first
        // object of the intersection.
        clickOn(steps.head, false);
        clickOn(line, false);
        // Reflect takes the mirror line first and then the point, here C. G is the intersection
        // and H is C's image.
        command("Reflect");
        clickOn(line, false);
        click("C");
        int meet = point("G");
        int image = point("H");
        command("Move Point");
        drag(0.0, 0.5, -0.1, 0.5, 0);
        int e = point("E");
        // G is on the moved line, and H as far from the line's points as C is
        assertEquals(distance(e, 2), distance(e, image), 1.0e-6);
        // G lies on the geodesic between E and F, so the two part distances add up to the whole
        // within rounding.
        assertEquals(distance(e, point("F")), distance(e, meet) + distance(meet, point("F")), 1.0e-6);
        // deleting the line takes the intersection and the reflection, and no more
        command("Delete");
        // Clicking E deletes what was made from E, which is the line and, through it, G and H.
        click("E");
        assertEquals(-1, point("G"));
        assertEquals(-1, point("H"));
        assertEquals(4, steps.count);
    }

    //---------------------------------------
    @Test
    void hiddenObjectsGoFromViewUntilShownAgain()
    {
        int circle = lastStep();
        command("Hide Object");
        clickOn(circle, true);
        // Hide Object stays active, so this click hides A as well.
        click(0.1, 0.2);
        assertTrue(steps.hidden[circle]);
        assertFalse(points.visible[point("A")]);
        // what was made from A is still drawn
        Point c = canvas.toScreen(points.xs[2], points.ys[2]);
        // The midpoint, which was made from the hidden A, is still painted in ink at its screen
        // pixel.
        assertEquals(app.inkColor.getRGB(), canvas.image.getRGB((int)c.x, (int)c.y));
        command("Show All Hidden Objects");
        assertFalse(steps.hidden[circle]);
        assertTrue(points.visible[point("A")]);
    }

    //---------------------------------------
    @Test
    void setObjectsColorPaintsEachClickedObject()
    {
        // Ui's dialog thread puts nextColor into the color chooser that the command opens, so the
        // canvas object color takes this value.
        nextColor = new Color(10, 200, 30);
        command("Set Object's Color");
        assertEquals(nextColor, canvas.objectColor);
        int circle = lastStep();
        // The head step is the segment, clicked half way along its arc, and then the circle is
        // clicked at its right-most point.
        clickOn(steps.head, false);
        clickOn(circle, true);
        assertEquals(nextColor, steps.colors[steps.head]);
        assertEquals(nextColor, steps.colors[circle]);
        double [] on = onCurve(circle, true);
        Point p = canvas.toScreen(on[0], on[1]);
        // The pixel just left of the circle's right-most screen point must carry the new color, so
        // the circle was repainted with it.
        assertEquals(nextColor.getRGB(), canvas.image.getRGB((int)Math.round(p.x) - 1, (int)Math.round(p.y)));
    }
}
