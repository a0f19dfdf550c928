/*
 * Checks the Measurements commands against hand-worked formulas. Each command takes its clicks on
 * the canvas, and Ui.numbers reads the values that follow "=" or ":" in the info panel, in order.
 * In the disk, a point at Euclidean radius r lies at hyperbolic distance ln((1 + r)/(1 - r)) from
 * the centre.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
* The Measurements menu, against values worked out by hand.
*/

class MeasureTest extends Ui
{
    //---------------------------------------
    @Test
    void polarCoordinatesGiveTheDistanceFromTheCentreAndTheAngle()
    {
        command("Measure Point (Polar Coordinates)");
        click(-0.3, 0.5);
        double x = points.xs[0];
        double y = points.ys[0];
        double r = Math.hypot(x, y);
        double [] shown = numbers();
        // Example: r = 0.5 gives ln(1.5/0.5) = ln 3 ≈ 1.0986.
        assertEquals(Math.log((1 + r)/(1 - r)), shown[0], 1.0e-4);
        // The angle is the Euclidean polar angle in degrees, from atan2.
        assertEquals(Math.toDegrees(Math.atan2(y, x)), shown[1], 1.0e-4);
    }

    //---------------------------------------
    @Test
    void distanceIsTheSameInBothModels()
    {
        command("Measure Distance");
        click(0.0, 0.0);
        click(0.6, 0.0);
        // A sits at the origin, so B's x is its radius.
        double r = points.xs[1] - points.xs[0];
        double [] disk = numbers();
        assertEquals(Math.log((1 + r)/(1 - r)), disk[0], 0.01);
        menu(frame.radioItems[11]);
        command("Measure Distance");
        click("A");
        click("B");
        // After switching to radio item 11, clicking A and B by name must give the very same
        // numbers. Two points in all shows that the clicks picked the existing points.
        assertArrayEquals(disk, numbers());
        assertEquals(2, points.count);
    }

    //---------------------------------------
    @Test
    void angleIsMeasuredAtTheSecondPoint()
    {
        // geodesics through the centre are diameters, so the angle there is the Euclidean one
        command("Measure Angle");
        click(0.5, 0.0);
        click(0.0, 0.0);
        click(-0.4, 0.4);
        // The rays go from the origin to (0.5, 0) and to (-0.4, 0.4), that is along +x and along
        // (-1, 1), so the angle is 135°.
        assertEquals(135.0, numbers()[0], 0.3);
    }

    //---------------------------------------
    @Test
    void triangleShowsSidesAnglesTheirSumAndTheArea()
    {
        // Radio item 9 sets precision 8, which the Area pattern below relies on.
        menu(frame.radioItems[9]);
        command("Measure Triangle");
        click(0.5, 0.1);
        click(-0.4, 0.4);
        click(-0.2, -0.6);
        double [] shown = numbers();
        assertEquals(distance(0, 1), shown[0], 1.0e-8);
        assertEquals(distance(2, 0), shown[2], 1.0e-8);
        // The values come as three sides, then three angles, their sum and the area; only the
        // first and third sides are checked.
        double sum = shown[3] + shown[4] + shown[5];
        assertEquals(sum, shown[6], 1.0e-7);
        assertTrue(sum < 180.0);
        // The area is the angle defect, π minus the angle sum in radians.
        assertEquals(Math.PI - Math.toRadians(sum), shown[7], 1.0e-7);
        // the largest font size shows eight digits
        assertTrue(body().matches("(?s).*Area = \\d\\.\\d{8}"), body());
    }
}
