/*
 * Drives the Constructions menu as a user would, through the Ui base: a test chooses a command,
 * types into the field and clicks disk coordinates or existing steps. It then checks the result
 * against the disk's geometry. Points are read back by name from the point store, and curves from
 * the step store. A curve is tested through the Euclidean circle fitted to its two stored ends.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
* The Constructions menu, checked against the geometry each construction must make.
*/

class ConstructionTest extends Ui
{
    //---------------------------------------
    private Circle support(int s)
    {
        // Only the two ends stored for step s are read; the circle they fix is the one its
        // geodesic piece lies on.
        return Geometry.circleThroughPoints(steps.x1[s], steps.y1[s], steps.x2[s], steps.y2[s]);
    }

    //---------------------------------------
    /** Whether point p lies on the Euclidean circle through the step's curve. */
    private boolean onSupport(int s, int p)
    {
        Circle c = support(s);
        // The tolerance grows with large circles: 1e-6 times the radius, or 1e-6 when the radius
        // is under 1. A nearly straight geodesic of radius 1000 is allowed 0.001.
        return Math.abs(Math.hypot(points.xs[p] - c.centerX, points.ys[p] - c.centerY) - c.radius) < 1.0e-6*Math.max(1.0, c.radius);
    }

    //---------------------------------------
    private void segment(double x1, double y1, double x2, double y2)
    {
        // Each click makes an end point, so a segment uses up the next two names.
        command("Draw Line Segment");
        click(x1, y1);
        click(x2, y2);
    }

    //---------------------------------------
    @Test
    void midpointIsEquallyFarFromBothEnds()
    {
        command("Plot Midpoint");
        // A word typed in the field must not stop this command, and the check below expects no
        // request for a number.
        type("x");
        click(0.1, 0.2);
        click(-0.6, 0.1);
        assertFalse(body().contains("type a number"));
        // A and B come from the two clicks, so the midpoint takes the next name, C.
        int m = point("C");
        double whole = distance(point("A"), point("B"));
        // Both halves use the model's distance, so this checks the hyperbolic midpoint, not the
        // Euclidean one.
        assertEquals(whole/2, distance(point("A"), m), 1.0e-9);
        assertEquals(whole/2, distance(point("B"), m), 1.0e-9);
        assertEquals("Midpoint C of AB\n", steps.getText());
    }

    //---------------------------------------
    @Test
    void intersectionsLieOnBothObjectsAndMissingOnesAreSaid()
    {
        segment(-0.5, 0.1, 0.5, 0.2);
        int first = lastStep();
        segment(0.35, -0.5, 0.25, 0.5);
        int second = lastStep();
        command("Draw Circle");
        click(-0.5, -0.2);
        click(-0.5, 0.3);
        int circle = lastStep();
        command("Plot Intersection Point");
        clickOn(first, false);
        clickOn(second, false);
        // The two segments make A to D and the circle makes E and F, so the first intersection is
        // G.
        int x = point("G");
        assertTrue(onSupport(first, x) && onSupport(second, x));
        // The second argument is true for circle steps and false for geodesic ones throughout.
        clickOn(circle, true);
        clickOn(first, false);
        int y = point("H");
        // H is on the circle when it is as far from the centre E as F is.
        assertEquals(distance(point("E"), point("F")), distance(point("E"), y), 1.0e-6);
        assertTrue(onSupport(first, y));
        // the circle does not reach the second segment
        clickOn(circle, true);
        clickOn(second, false);
        assertEquals("These objects do not meet.", body());
        // The failed pick adds no point, so A to H make 8.
        assertEquals(8, points.count);
    }

    //---------------------------------------
    @Test
    void pointOnObjectLiesOnIt()
    {
        command("Draw Circle");
        click(0.2, 0.1);
        click(0.5, 0.1);
        command("Plot Point on Object");
        clickOn(lastStep(), true);
        // C, made on the circle about A through B, must be as far from A as B.
        assertEquals(distance(point("A"), point("B")), distance(point("A"), point("C")), 1.0e-9);
    }

    //---------------------------------------
    @Test
    void rayAndLineRunToTheBoundary()
    {
        command("Draw Ray");
        click(0.1, 0.2);
        click(0.4, -0.1);
        int ray = lastStep();
        command("Draw Line");
        click(0.1, 0.2);
        click(-0.3, -0.2);
        int line = lastStep();
        int a = point("A");
        int b = point("B");
        // The ray starts exactly at A.
        assertEquals(points.xs[a], steps.x1[ray]);
        // Its other end lies on the unit circle, the edge of the disk.
        assertEquals(1.0, Math.hypot(steps.x2[ray], steps.y2[ray]), 1.0e-9);
        // the ray's end is past B, not behind A
        assertTrue(Math.hypot(steps.x2[ray] - points.xs[b], steps.y2[ray] - points.ys[b])
            < Math.hypot(steps.x2[ray] - points.xs[a], steps.y2[ray] - points.ys[a]));
        // A line reaches the edge at both ends.
        assertEquals(1.0, Math.hypot(steps.x1[line], steps.y1[line]), 1.0e-9);
        assertEquals(1.0, Math.hypot(steps.x2[line], steps.y2[line]), 1.0e-9);
        assertTrue(onSupport(line, a) && onSupport(ray, b));
    }

    //---------------------------------------
    @Test
    void perpendicularGoesThroughThePointAtRightAngles()
    {
        segment(-0.5, 0.1, 0.5, 0.2);
        int line = lastStep();
        command("Draw Perpendicular");
        click(0.1, 0.5);
        clickOn(line, false);
        int perpendicular = lastStep();
        // The clicked point is the third point made, C, and the perpendicular must pass through
        // it.
        assertTrue(onSupport(perpendicular, point("C")));
        Circle c1 = support(line);
        Circle c2 = support(perpendicular);
        // two circles cross at right angles when the squares of their radii make the square of
        // the distance between their centres
        double d = Math.hypot(c1.centerX - c2.centerX, c1.centerY - c2.centerY);
        // For example, radii 3 and 4 need centres 5 apart. The tolerance scales with d squared.
        assertEquals(d*d, c1.radius*c1.radius + c2.radius*c2.radius, 1.0e-6*d*d);
    }

    //---------------------------------------
    @Test
    void circleHoldsThePointsAtItsRadius()
    {
        command("Draw Circle");
        click(0.3, -0.2);
        click(0.6, 0.1);
        int s = lastStep();
        // The step keeps a Euclidean centre and radius. Points at 0 to 5 radians on that circle
        // must each be as far from slot 0 as slot 1 is.
        for (double t = 0; t < 6; t += 1.0)
            assertEquals(distance(0, 1), distance(points.xs[0], points.ys[0],
                steps.x1[s] + steps.radius[s]*Math.cos(t), steps.y1[s] + steps.radius[s]*Math.sin(t)), 1.0e-6);
        // a centre and a point on one diameter of the disk
        Circle c = Geometry.constructGeodesic(0.03, 0.45, 0.05, 0.75, 2, 0.0, 0.0);
        // The circle's lowest point, straight below its Euclidean centre, must be as far from the
        // given centre as the given point.
        assertEquals(distance(0.03, 0.45, 0.05, 0.75), distance(0.03, 0.45, c.centerX, c.centerY - c.radius), 1.0e-6);
    }

    //---------------------------------------
    /** Plots a point on the step's curve and measures the angle from a through the vertex to it. */
    private double angleTo(int s, String a, String vertex)
    {
        command("Plot Point on Object");
        clickOn(s, false);
        command("Measure Angle");
        click(a);
        click(vertex);
        // The newest point on an object is taken as the last slot of kind 2.
        int last = -1;
        for (int p=0; p<200; p++)
            if (points.kinds[p] == 2)
                last = p;
        // The third click lands exactly on that point.
        click(points.xs[last], points.ys[last]);
        // The angle is the first number read from the result.
        return numbers()[0];
    }

    //---------------------------------------
    @Test
    void bisectorHalvesTheAngle()
    {
        command("Bisect Angle");
        click(0.5, 0.4);
        click(0.0, 0.2);
        click(-0.2, -0.5);
        int bisector = lastStep();
        // The same three clicks measure the whole angle at vertex B.
        command("Measure Angle");
        click(0.5, 0.4);
        click(0.0, 0.2);
        click(-0.2, -0.5);
        double whole = numbers()[0];
        // A point on the bisector must make half that angle with BA, to within 0.001.
        assertEquals(whole/2, angleTo(bisector, "A", "B"), 1.0e-3);
    }

    //---------------------------------------
    @Test
    void rayAtSpecificAngleMakesTheTypedAngleAndRefusesText()
    {
        command("Draw Ray at Specific Angle");
        // Text that is not a number is refused at the first click, before any point is made.
        type("abc");
        click(0.5, 0.1);
        assertEquals("Please type a number in the field.", body());
        assertEquals(0, points.count);
        type("30");
        click(0.5, 0.1);
        click(0.0, 0.0);
        click(0.3, 0.4);
        int ray = lastStep();
        // A point on the ray makes the typed 30 with BA at vertex B.
        assertEquals(30.0, angleTo(ray, "A", "B"), 1.0e-3);
        // on the other side of BA the ray turns the other way
        command("Draw Ray at Specific Angle");
        click(0.5, 0.1);
        click(0.0, 0.0);
        click(0.3, -0.4);
        // y2 is the ray's far end. A third click below the x-axis sends the ray below it, and a
        // click above sends it above.
        assertTrue(steps.y2[lastStep()] < 0 && steps.y2[ray] > 0);
    }

    //---------------------------------------
    @Test
    void segmentOfSpecificLengthHasTheTypedLengthAndRefusesText()
    {
        command("Draw Segment of Specific Length");
        type("one");
        click(-0.2, 0.1);
        assertEquals(0, points.count);
        type("1.5");
        click(-0.2, 0.1);
        click(0.1, 0.3);
        // The end at the typed length is C, not the clicked B.
        assertEquals(1.5, distance(point("A"), point("C")), 1.0e-9);
        // The script line gives the length with four decimals.
        assertEquals("Segment AC of length 1.5000\n", steps.getText());
    }

    //---------------------------------------
    @Test
    void reflectMirrorsPointsSegmentsAndCirclesInTheLine()
    {
        segment(-0.5, 0.1, 0.5, 0.2);
        int mirror = lastStep();
        segment(0.1, 0.4, -0.2, 0.6);
        int original = lastStep();
        command("Draw Circle");
        click(0.3, 0.5);
        click(0.3, 0.7);
        int circle = lastStep();
        command("Reflect");
        clickOn(mirror, false);
        click(0.1, 0.4);
        clickOn(original, false);
        clickOn(circle, true);
        int a = point("A");
        int b = point("B");
        // The segments make A to D and the circle makes E and F; the image of C, clicked at (0.1,
        // 0.4), is G.
        int image = point("G");
        // the image is as far from every point of the mirror as the original
        assertEquals(distance(point("C"), a), distance(image, a), 1.0e-6);
        assertEquals(distance(point("C"), b), distance(image, b), 1.0e-6);
        // next follows creation order, so two links past the circle reaches the segment's image,
        // whose first end must match G.
        int segmentImage = steps.next[steps.next[circle]];
        assertEquals(points.xs[image], steps.x1[segmentImage], 1.0e-9);
        // The circle's image is the last step made.
        int circleImage = lastStep();
        // the image of the circle is the circle about the image of its centre
        command("Reflect");
        clickOn(mirror, false);
        click(0.3, 0.5);
        click(0.3, 0.7);
        // Reflecting the circle's centre E and its point F makes H and I.
        int centre = point("H");
        int through = point("I");
        // Gives the coordinates of a point on the image circle.
        double [] on = onCurve(circleImage, true);
        assertEquals(distance(centre, through), distance(points.xs[centre], points.ys[centre], on[0], on[1]), 1.0e-6);
    }

    //---------------------------------------
    @Test
    void radiiGalleryHasACircleAndEqualRadii()
    {
        command("Radii");
        assertTrue(steps.getText().startsWith("Circle with center A through B\n"));
        // split gives one more piece than there are matches, so exactly 7 lines contain "Segment
        // A".
        assertEquals(7, steps.getText().split("Segment A").length - 1);
        int a = point("A");
        for (String name : new String[] {"C", "D", "E", "F", "G", "H"})
            assertEquals(distance(a, point("B")), distance(a, point(name)), 1.0e-9);
        // The gallery also loads its script text.
        assertTrue(app.controller.getScript().startsWith("Radii of a hyperbolic circle"));
    }
}
