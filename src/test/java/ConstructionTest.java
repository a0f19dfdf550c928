import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
* The Constructions menu, checked against the geometry each construction must make.
*/

class ConstructionTest
{
    SegmentStore points;
    HelpText steps;

    //---------------------------------------
    @BeforeEach
    void fresh()
    {
        Ui.fresh();
        points = Ui.app.viewState;
        steps = Ui.app.helpText;
    }

    //---------------------------------------
    private Circle support(int s)
    {
        return Geometry.circleThroughPoints(steps.x1[s], steps.y1[s], steps.x2[s], steps.y2[s]);
    }

    //---------------------------------------
    /** Whether point p lies on the Euclidean circle through the step's curve. */
    private boolean onSupport(int s, int p)
    {
        Circle c = support(s);
        return Math.abs(Math.hypot(points.xs[p] - c.centerX, points.ys[p] - c.centerY) - c.radius) < 1.0e-6*Math.max(1.0, c.radius);
    }

    //---------------------------------------
    private void segment(double x1, double y1, double x2, double y2)
    {
        Ui.command("Draw Line Segment");
        Ui.click(x1, y1);
        Ui.click(x2, y2);
    }

    //---------------------------------------
    @Test
    void midpointIsEquallyFarFromBothEnds()
    {
        Ui.command("Plot Midpoint");
        Ui.click(0.1, 0.2);
        Ui.click(-0.6, 0.1);
        int m = Ui.point("C");
        double whole = Ui.distance(Ui.point("A"), Ui.point("B"));
        assertEquals(whole/2, Ui.distance(Ui.point("A"), m), 1.0e-9);
        assertEquals(whole/2, Ui.distance(Ui.point("B"), m), 1.0e-9);
        assertEquals("Midpoint C of AB\n", steps.getText());
    }

    //---------------------------------------
    @Test
    void intersectionsLieOnBothObjectsAndMissingOnesAreSaid()
    {
        segment(-0.5, 0.1, 0.5, 0.2);
        int first = Ui.lastStep();
        segment(0.35, -0.5, 0.25, 0.5);
        int second = Ui.lastStep();
        Ui.command("Draw Circle");
        Ui.click(-0.5, -0.2);
        Ui.click(-0.5, 0.3);
        int circle = Ui.lastStep();
        Ui.command("Plot Intersection Point");
        Ui.clickOn(first, false);
        Ui.clickOn(second, false);
        int x = Ui.point("G");
        assertTrue(onSupport(first, x) && onSupport(second, x));
        Ui.clickOn(circle, true);
        Ui.clickOn(first, false);
        int y = Ui.point("H");
        assertEquals(Ui.distance(Ui.point("E"), Ui.point("F")), Ui.distance(Ui.point("E"), y), 1.0e-6);
        assertTrue(onSupport(first, y));
        // the circle does not reach the second segment
        Ui.clickOn(circle, true);
        Ui.clickOn(second, false);
        assertEquals("These objects do not meet.", Ui.body());
        assertEquals(8, points.count);
    }

    //---------------------------------------
    @Test
    void pointOnObjectLiesOnIt()
    {
        Ui.command("Draw Circle");
        Ui.click(0.2, 0.1);
        Ui.click(0.5, 0.1);
        Ui.command("Plot Point on Object");
        Ui.clickOn(Ui.lastStep(), true);
        assertEquals(Ui.distance(Ui.point("A"), Ui.point("B")), Ui.distance(Ui.point("A"), Ui.point("C")), 1.0e-9);
    }

    //---------------------------------------
    @Test
    void rayAndLineRunToTheBoundary()
    {
        Ui.command("Draw Ray");
        Ui.click(0.1, 0.2);
        Ui.click(0.4, -0.1);
        int ray = Ui.lastStep();
        Ui.command("Draw Line");
        Ui.click(0.1, 0.2);
        Ui.click(-0.3, -0.2);
        int line = Ui.lastStep();
        int a = Ui.point("A");
        int b = Ui.point("B");
        assertEquals(points.xs[a], steps.x1[ray]);
        assertEquals(1.0, Math.hypot(steps.x2[ray], steps.y2[ray]), 1.0e-9);
        // the ray's end is past B, not behind A
        assertTrue(Math.hypot(steps.x2[ray] - points.xs[b], steps.y2[ray] - points.ys[b])
            < Math.hypot(steps.x2[ray] - points.xs[a], steps.y2[ray] - points.ys[a]));
        assertEquals(1.0, Math.hypot(steps.x1[line], steps.y1[line]), 1.0e-9);
        assertEquals(1.0, Math.hypot(steps.x2[line], steps.y2[line]), 1.0e-9);
        assertTrue(onSupport(line, a) && onSupport(ray, b));
    }

    //---------------------------------------
    @Test
    void perpendicularGoesThroughThePointAtRightAngles()
    {
        segment(-0.5, 0.1, 0.5, 0.2);
        int line = Ui.lastStep();
        Ui.command("Draw Perpendicular");
        Ui.click(0.1, 0.5);
        Ui.clickOn(line, false);
        int perpendicular = Ui.lastStep();
        assertTrue(onSupport(perpendicular, Ui.point("C")));
        Circle c1 = support(line);
        Circle c2 = support(perpendicular);
        // two circles cross at right angles when the squares of their radii make the square of
        // the distance between their centres
        double d = Math.hypot(c1.centerX - c2.centerX, c1.centerY - c2.centerY);
        assertEquals(d*d, c1.radius*c1.radius + c2.radius*c2.radius, 1.0e-6*d*d);
    }

    //---------------------------------------
    @Test
    void circleHoldsThePointsAtItsRadius()
    {
        Ui.command("Draw Circle");
        Ui.click(0.3, -0.2);
        Ui.click(0.6, 0.1);
        int s = Ui.lastStep();
        for (double t = 0; t < 6; t += 1.0)
            assertEquals(Ui.distance(0, 1), Ui.distance(points.xs[0], points.ys[0],
                steps.x1[s] + steps.radius[s]*Math.cos(t), steps.y1[s] + steps.radius[s]*Math.sin(t)), 1.0e-6);
    }

    //---------------------------------------
    /** Plots a point on the step's curve and measures the angle from a through the vertex to it. */
    private double angleTo(int s, String a, String vertex)
    {
        Ui.command("Plot Point on Object");
        Ui.clickOn(s, false);
        Ui.command("Measure Angle");
        Ui.click(a);
        Ui.click(vertex);
        int last = -1;
        for (int p=0; p<200; p++)
            if (points.kinds[p] == 2)
                last = p;
        Ui.click(points.xs[last], points.ys[last]);
        return Ui.numbers()[0];
    }

    //---------------------------------------
    @Test
    void bisectorHalvesTheAngle()
    {
        Ui.command("Bisect Angle");
        Ui.click(0.5, 0.4);
        Ui.click(0.0, 0.2);
        Ui.click(-0.2, -0.5);
        int bisector = Ui.lastStep();
        Ui.command("Measure Angle");
        Ui.click(0.5, 0.4);
        Ui.click(0.0, 0.2);
        Ui.click(-0.2, -0.5);
        double whole = Ui.numbers()[0];
        assertEquals(whole/2, angleTo(bisector, "A", "B"), 1.0e-3);
    }

    //---------------------------------------
    @Test
    void rayAtSpecificAngleMakesTheTypedAngleAndRefusesText()
    {
        Ui.command("Draw Ray at Specific Angle");
        Ui.type("abc");
        Ui.click(0.5, 0.1);
        assertEquals("Please type a number in the field.", Ui.body());
        assertEquals(0, points.count);
        Ui.type("30");
        Ui.click(0.5, 0.1);
        Ui.click(0.0, 0.0);
        Ui.click(0.3, 0.4);
        int ray = Ui.lastStep();
        assertEquals(30.0, angleTo(ray, "A", "B"), 1.0e-3);
        // on the other side of BA the ray turns the other way
        Ui.command("Draw Ray at Specific Angle");
        Ui.click(0.5, 0.1);
        Ui.click(0.0, 0.0);
        Ui.click(0.3, -0.4);
        assertTrue(steps.y2[Ui.lastStep()] < 0 && steps.y2[ray] > 0);
    }

    //---------------------------------------
    @Test
    void segmentOfSpecificLengthHasTheTypedLengthAndRefusesText()
    {
        Ui.command("Draw Segment of Specific Length");
        Ui.type("one");
        Ui.click(-0.2, 0.1);
        assertEquals(0, points.count);
        Ui.type("1.5");
        Ui.click(-0.2, 0.1);
        Ui.click(0.1, 0.3);
        assertEquals(1.5, Ui.distance(Ui.point("A"), Ui.point("C")), 1.0e-9);
        assertEquals("Segment AC of length 1.5000\n", steps.getText());
    }

    //---------------------------------------
    @Test
    void reflectMirrorsPointsSegmentsAndCirclesInTheLine()
    {
        segment(-0.5, 0.1, 0.5, 0.2);
        int mirror = Ui.lastStep();
        segment(0.1, 0.4, -0.2, 0.6);
        int original = Ui.lastStep();
        Ui.command("Draw Circle");
        Ui.click(0.3, 0.5);
        Ui.click(0.3, 0.7);
        int circle = Ui.lastStep();
        Ui.command("Reflect");
        Ui.clickOn(mirror, false);
        Ui.click(0.1, 0.4);
        Ui.clickOn(original, false);
        Ui.clickOn(circle, true);
        int a = Ui.point("A");
        int b = Ui.point("B");
        int image = Ui.point("G");
        // the image is as far from every point of the mirror as the original
        assertEquals(Ui.distance(Ui.point("C"), a), Ui.distance(image, a), 1.0e-6);
        assertEquals(Ui.distance(Ui.point("C"), b), Ui.distance(image, b), 1.0e-6);
        int segmentImage = steps.next[steps.next[circle]];
        assertEquals(points.xs[image], steps.x1[segmentImage], 1.0e-9);
        int circleImage = Ui.lastStep();
        // the image of the circle is the circle about the image of its centre
        Ui.command("Reflect");
        Ui.clickOn(mirror, false);
        Ui.click(0.3, 0.5);
        Ui.click(0.3, 0.7);
        int centre = Ui.point("H");
        int through = Ui.point("I");
        double [] on = Ui.onCurve(circleImage, true);
        assertEquals(Ui.distance(centre, through), Ui.distance(points.xs[centre], points.ys[centre], on[0], on[1]), 1.0e-6);
    }

    //---------------------------------------
    @Test
    void radiiGalleryHasACircleAndEqualRadii()
    {
        Ui.command("Radii");
        assertTrue(steps.getText().startsWith("Circle with center A through B\n"));
        assertEquals(7, steps.getText().split("Segment A").length - 1);
        int a = Ui.point("A");
        for (String name : new String[] {"C", "D", "E", "F", "G", "H"})
            assertEquals(Ui.distance(a, Ui.point("B")), Ui.distance(a, Ui.point(name)), 1.0e-9);
        assertTrue(Ui.app.controller.getScript().startsWith("Radii of a hyperbolic circle"));
    }
}
