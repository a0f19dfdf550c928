import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
* The Measurements menu, against values worked out by hand.
*/

class MeasureTest
{
    SegmentStore points;

    //---------------------------------------
    @BeforeEach
    void fresh()
    {
        Ui.fresh();
        points = Ui.app.viewState;
    }

    //---------------------------------------
    @Test
    void polarCoordinatesGiveTheDistanceFromTheCentreAndTheAngle()
    {
        Ui.command("Measure Point (Polar Coordinates)");
        Ui.click(-0.3, 0.5);
        double x = points.xs[0];
        double y = points.ys[0];
        double r = Math.hypot(x, y);
        double [] shown = Ui.numbers();
        assertEquals(Math.log((1 + r)/(1 - r)), shown[0], 1.0e-4);
        assertEquals(Math.toDegrees(Math.atan2(y, x)), shown[1], 1.0e-4);
    }

    //---------------------------------------
    @Test
    void distanceIsTheSameInBothModels()
    {
        Ui.command("Measure Distance");
        Ui.click(0.0, 0.0);
        Ui.click(0.6, 0.0);
        double r = points.xs[1] - points.xs[0];
        double [] disk = Ui.numbers();
        assertEquals(Math.log((1 + r)/(1 - r)), disk[0], 0.01);
        Ui.menu(Ui.frame.radioItems[11]);
        Ui.command("Measure Distance");
        Ui.click("A");
        Ui.click("B");
        assertArrayEquals(disk, Ui.numbers());
        assertEquals(2, points.count);
    }

    //---------------------------------------
    @Test
    void angleIsMeasuredAtTheSecondPoint()
    {
        // geodesics through the centre are diameters, so the angle there is the Euclidean one
        Ui.command("Measure Angle");
        Ui.click(0.5, 0.0);
        Ui.click(0.0, 0.0);
        Ui.click(-0.4, 0.4);
        assertEquals(135.0, Ui.numbers()[0], 0.3);
    }

    //---------------------------------------
    @Test
    void triangleShowsSidesAnglesTheirSumAndTheArea()
    {
        Ui.menu(Ui.frame.radioItems[9]);
        Ui.command("Measure Triangle");
        Ui.click(0.5, 0.1);
        Ui.click(-0.4, 0.4);
        Ui.click(-0.2, -0.6);
        double [] shown = Ui.numbers();
        assertEquals(Ui.distance(0, 1), shown[0], 1.0e-8);
        assertEquals(Ui.distance(2, 0), shown[2], 1.0e-8);
        double sum = shown[3] + shown[4] + shown[5];
        assertEquals(sum, shown[6], 1.0e-7);
        assertTrue(sum < 180.0);
        assertEquals(Math.PI - Math.toRadians(sum), shown[7], 1.0e-7);
        // the largest font size shows eight digits
        assertTrue(Ui.body().matches("(?s).*Area = \\d\\.\\d{8}"), Ui.body());
    }
}
