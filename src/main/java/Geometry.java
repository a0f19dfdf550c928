/**
* Static routines for non-Euclidean geometric calculations.
*/

final class Geometry
{

    //---------------------------------------
    private static Circle circleBetween(double startX, double startY,
        double endX, double endY, int modelType,
        double xMin, double xMax)
    {
        // xMin and xMax are only used by the upper half-plane branch.
        if (modelType == 2)  // Poincare disk model
        {
            return circleThroughPoints(startX, startY, endX, endY);
        }
        else                // upper half-plane model
        {
            return axisCircle(startX, startY, endX, endY, xMin, xMax);
        }
    }

    /**
     * Returns as a Circle, the circle passing through the points (x1, y1) and
     * (x2, y2) that is orthogonal to the unit circle.
     * If the points are collinear with the origin, a very large circle
     * approximating the diameter is returned.
     */
    public static Circle circleThroughPoints(double x1, double y1, double x2, double y2)
    {
        Circle circle = new Circle();
        double cX, cY, radius;

        // d is near zero when both points lie on a line through the origin, including when either
        // point is the origin.
        double d = 2*(y1*x2 - y2*x1);
        if( Math.abs(d) >= 0.0001)
        {
            // Orthogonality to the unit circle means |c|² = r² + 1. The circle equation then
            // becomes 2c·p = |p|² + 1 for each point, and t0 and t1 are those right-hand sides.
            double t0 = x1*x1 + y1*y1 + 1.0;
            double t1 = x2*x2 + y2*y2 + 1.0;
            // Divides by x1 unless it is near zero, and then divides by y1 instead. y1 is nonzero
            // in that case because d is not.
            if (Math.abs(x1) > 1.0e-5)
            {
                cY = (x2*t0 - x1*t1)/d;
                cX = (t0 - 2*y1*cY)/(2*x1);
            }
            else
            {
                cX = ( y2*t0 - y1*t1)/-d;
                cY = (t0 - 2*x1*cX)/(2*y1);
            }
            radius = Math.sqrt((x1 - cX)*(x1 - cX) + (y1 - cY)*(y1 - cY));
        }
        else	// points collinear with the origin, so return
                // an approximation to a diameter of the circle
        {
            // The center lies 1e4 along the perpendicular to the farther point's direction, so the
            // circle passes through the origin and is nearly straight there. Using the farther
            // point avoids a zero length when one point is the origin.
            if ((x1*x1 + y1*y1) > (x2*x2 + y2*y2))
            {
                double d2 = Math.sqrt(x1*x1 + y1*y1);
                cX = -1.0e4* (y1/d2);
                cY = 1.0e4* (x1/d2);
            }
            else
            {
                double d2 = Math.sqrt(x2*x2 + y2*y2);
                cX = -1.0e4* (y2/d2);
                cY = 1.0e4* (x2/d2);
            }
            radius = 1.0e4;
        }

        circle.centerX = cX;    // place the center in the structure
        circle.centerY = cY;
        circle.radius = radius;

        return circle;
    }

    //---------------------------------------
    public static EndpointPair arcEndpoints(Circle arc, int modelType)
    {
        if (modelType == 2)  // Poincare disk model
        {
            return inversionPoints(arc.centerX, arc.centerY, arc.radius);
        }
        else                // upper half-plane model
        {
            return axisIntersections(arc.centerX, arc.radius);
        }
    }

    //---------------------------------------
    private static EndpointPair inversionPoints(double cX, double cY,
        double radius)
    {
        EndpointPair pair = new EndpointPair();

        double t0 = (cX*cX + cY*cY);
        // Where the circle meets the unit circle, using |c|² = r² + 1. For example, center (√2, 0)
        // with r = 1 gives (0.707, -0.707) and (0.707, 0.707).
        pair.x1 = (cX + radius*cY)/t0;
        pair.y1 = (cY - radius*cX)/t0;
        pair.x2 = (cX - radius*cY)/t0;
        pair.y2 = (cY + radius*cX)/t0;
        return pair;
    }

    //---------------------------------------
    private static EndpointPair axisIntersections(double cX, double radius)
    {
        EndpointPair pair = new EndpointPair();

        // Roots of x² - 2cX·x + cX² - r² = 0, which are cX ± radius. For example, cX = 3 and r = 2
        // give 5 and 1.
        double d = -2.0 * cX;
        double t1 = d*d - 4.0*1.0*(cX*cX - radius*radius);
        double t0 = Math.sqrt(t1);
        pair.x1 = (-d + t0)/(2.0*1.0);
        pair.x2 = (-d - t0)/(2.0*1.0);
        pair.y1 = 0.0;
        pair.y2 = 0.0;

        return pair;
    }

    //---------------------------------------
    /**
     * Returns as a Circle, a circle through the points (x1, y1) and (x2, y2)
     * with a center on the x-axis.  There is exactly one
     * such circle.
     */
    public static Circle axisCircle(double x1, double y1, double x2,
        double y2, double xMin, double xMax)
    {
        Circle circle = new Circle();

        // epsilon scales with the span xMax - xMin. Points whose x values differ by less than it
        // are pushed apart so the division below is nonzero, and a vertical geodesic then becomes
        // a very large circle.
        double epsilon = (xMax - xMin)/1.0e5;

        if (Math.abs(x1 - x2) < epsilon)
        {
            if (x1 < x2)
                x2 = x1 + epsilon;
            else
                x1 = x2 + epsilon;
        }
        // The center is where the perpendicular bisector of the two points meets the x-axis.
        double cX = (x2*x2 + y2*y2 - x1*x1 - y1*y1)/(2*x2 - 2*x1);
        double radius = Math.sqrt((x1 - cX)*(x1 - cX) + y1*y1);

        circle.centerX = cX;
        circle.centerY = 0.0;
        circle.radius = radius;

        return circle;
    }

    //---------------------------------------
    /**
     * Returns the angle of the line from (x1, y1) to (x2, y2) as measured
     * from the x-axis, and measured counter-clockwise. If x1 == x2, returns
     * PI/2 when y2 > y1 and 3*PI/2 otherwise.
     */
    public static double polarAngle(double x1, double y1, double x2, double y2)
    {
        double angle = 0.0;

        if (x2 == x1)
        {
            if (y2 > y1)
                angle = Math.PI/2.0;
            else
                angle = 3.0*Math.PI/2.0;
        }
        else
            angle = Math.atan2((y2 - y1), (x2 - x1));

        // Maps atan2's (-π, π] onto [0, 2π).
        if (angle < 0.0)
            angle = 2*Math.PI + angle;

        return angle;
    }

    //---------------------------------------
    public static double hyperbolicDistance(double x1, double y1, double x2,
        double y2, Circle arc, int modelType)
    {
        EndpointPair pair = arcEndpoints(arc, modelType);
        double x3 = pair.x1;
        double y3 = pair.y1;
        double x4 = pair.x2;
        double y4 = pair.y2;

        // compute the absolute value of the log of the anharmonic
        // ratio (x1, x2; x3, x4)
        double t0 = Math.sqrt(((x1 - x3)*(x1 - x3))
            + ((y1 - y3)*(y1 - y3)));
        double t1 = Math.sqrt(((x1 - x4)*(x1 - x4))
            + ((y1 - y4)*(y1 - y4)));
        double t2 = Math.sqrt(((x2 - x3)*(x2 - x3))
            + ((y2 - y3)*(y2 - y3)));
        double t3 = Math.sqrt(((x2 - x4)*(x2 - x4))
            + ((y2 - y4)*(y2 - y4)));

        // Swapping the two ideal endpoints only flips the sign of the log, and the abs removes it.
        double distance = Math.abs(Math.log((t0/t1) / (t2/t3)));

        return distance;
    }

    //---------------------------------------
    public static Angles arcAngles(double startX, double startY, double endX,
        double endY, double centerX, double centerY)
    {
        Angles angles = new Angles();

        // calculate angles from center to start and end coordinates
        double angle1 = polarAngle(centerX, centerY, startX, startY);
        double angle2 = polarAngle(centerX, centerY, endX, endY);

        // ensure that angles are not more than a half-circle apart by
        // adding a full circle to the smaller one
        if (Math.abs(angle2 - angle1) > Math.PI)
        {
            if (angle1 < angle2)
                angle1 += Math.PI*2.0;
            else
                angle2 += Math.PI*2.0;
        }
        angles.startAngle = angle1;
        angles.endAngle = angle2;

        return angles;
    }

    //---------------------------------------
    public static Point nearerIntersection(double x1, double y1, double x2,
        double y2, double distance, Circle arc, int modelType)
    {
        // compute the two possible intersection points
        EndpointPair pair = geodesicEndpoints(x1, y1, distance, arc, modelType);

        // compute the distance from (x2, y2) to both possibilities
        double distance1 = hyperbolicDistance(x2, y2, pair.x1, pair.y1, arc, modelType);
        double distance2 = hyperbolicDistance(x2, y2, pair.x2, pair.y2, arc, modelType);

        // choose the intersection point nearest (x2, y2)
        Point point = new Point();
        // On a tie, the second point is returned.
        if (distance1 < distance2)
        {
            point.x = pair.x1;
            point.y = pair.y1;
        }
        else    // second point is nearer
        {
            point.x = pair.x2;
            point.y = pair.y2;
        }
        return point;
    }

    //---------------------------------------
    public static EndpointPair geodesicEndpoints(double cX, double cY,
        double radius, Circle arc, int modelType)
    {
        // Callers pass a point on arc as (cX, cY) and a hyperbolic distance as radius. The two
        // results come from exp(radius) and exp(-radius).
        EndpointPair points = new EndpointPair();
        double pointX, pointY;

        EndpointPair pair = arcEndpoints(arc, modelType);
        double x1 = pair.x1;
        double y1 = pair.y1;
        double x2 = pair.x2;
        double y2 = pair.y2;

        Angles anglePair = arcAngles(x1, y1, x2, y2, arc.centerX, arc.centerY);
        double angle1 = anglePair.startAngle;
        double angle2 = anglePair.endAngle;
        // angle3 is the angular span of arc between its two ideal endpoints, at most π after
        // arcAngles.
        double angle3 = Math.abs(angle1 - angle2);

        double distance1 =
            Math.sqrt((cX - x1)*(cX - x1) + (cY - y1)*(cY - y1));
        double t2 =
            Math.sqrt((cX - x2)*(cX - x2) + (cY - y2)*(cY - y2));
        double t5 = distance1/t2;

        double t6 = Math.cos(0.5*angle3) + (t5 * Math.exp(radius));
        double t7 = Math.cos(0.5*angle3) + (t5 * Math.exp(-radius));
        double t8 = Math.atan2(Math.sin(0.5*angle3), t6);
        double t9 = Math.atan2(Math.sin(0.5*angle3), t7);

        double t10;
        double t11;

        // Angles are measured back from angle2 toward angle1, in whichever direction that is.
        if (angle2 < angle1)
        {
            t10 = angle2 + 2.0*t8;
            t11 = angle2 + 2.0*t9;
        }
        else
        {
            t10 = angle2 - 2.0*t8;
            t11 = angle2 - 2.0*t9;
        }
        double t12 = arc.radius * Math.cos(t10);
        double t13 = arc.radius * Math.sin(t10);

        pointX = arc.centerX + t12;
        pointY = arc.centerY + t13;

        points.x1 = pointX;
        points.y1 = pointY;

        pointX = arc.centerX + (arc.radius*Math.cos(t11));
        pointY = arc.centerY + (arc.radius*Math.sin(t11));

        points.x2 = pointX;
        points.y2 = pointY;

        return points;
    }

    //---------------------------------------
    public static Circle constructGeodesic(double x1, double y1, double x2,
        double y2, int modelType, double xMin, double xMax)
    {
        Circle constructedCircle;

        Circle arc = circleBetween(x1, y1, x2, y2, modelType, xMin, xMax);
        double distance = hyperbolicDistance(x1, y1, x2, y2, arc, modelType);

        // choose the intersection point farther from (x2, y2)
        EndpointPair pair = geodesicEndpoints(x1, y1, distance, arc, modelType);
        double endpointX;
        double endpointY;
        if ((pair.x1 - x2)*(pair.x1 - x2) + (pair.y1 - y2)*(pair.y1 - y2)
            > (pair.x2 - x2)*(pair.x2 - x2) + (pair.y2 - y2)*(pair.y2 - y2))
        {
            endpointX = pair.x1;
            endpointY = pair.y1;
        }
        else
        {
            endpointX = pair.x2;
            endpointY = pair.y2;
        }

        // based upon the chosen endpoint, determine a second reference
        // point (x3, y3) at the same distance from (x1, y1)
        double angle1 = polarAngle(x1, y1, x2, y2);
        // Half the Euclidean angle at (x1, y1) between (x2, y2) and the chosen endpoint.
        double angle2 = angleAt(x1, y1, x2, y2, endpointX, endpointY)/2.0;

        double x3;
        double y3;
        double length = Math.sqrt((x1 - x2)*(x1 - x2) + (y1 - y2)*(y1 - y2));
        double angle3 = angle1 + angle2;

        // Picks the rotation direction so that (x3, y3) lands on the side away from the chosen
        // endpoint.
        if (sameSide(x1 + length*Math.cos(angle3), y1 + length*Math.sin(angle3),
            x2, y2, endpointX, endpointY, x1, y1))
        {
            x3 = x1 + length*Math.cos(Math.PI + angle1 + angle2);
            y3 = y1 + length*Math.sin(Math.PI + angle1 + angle2);
        }
        else
        {
            x3 = x1 + length*Math.cos(Math.PI + (angle1 - angle2));
            y3 = y1 + length*Math.sin(Math.PI + (angle1 - angle2));
        }

        Circle temp = circleBetween(x1, y1, x3, y3, modelType, xMin, xMax);
        pair = geodesicEndpoints(x1, y1, distance, temp, modelType);
        // (x2, y2) is kept as the third point; x1, y1, x2 and y2 are reused below for the other
        // two chosen points.
        x3 = x2;
        y3 = y2;
        if ((Math.abs(y2 - endpointY) < Math.abs(y2 - pair.y1))
            && (Math.abs(y2 - endpointY) < Math.abs(y2 - pair.y2)))
        {
            x1 = pair.x1;
            y1 = pair.y1;
            x2 = pair.x2;
            y2 = pair.y2;
        }
        else if ((Math.abs(y2 - pair.y1) < Math.abs(y2 - endpointY))
            && (Math.abs(y2 - pair.y1) < Math.abs(y2 - pair.y2)))
        {
            x1 = endpointX;
            y1 = endpointY;
            x2 = pair.x2;
            y2 = pair.y2;
        }
        else
        {
            x1 = endpointX;
            y1 = endpointY;
            x2 = pair.x1;
            y2 = pair.y1;
        }

        // construct a euclidian circle through (x1, y1), (x3, y3),
        // and (x2, y2) from the perpendicular bisectors of its chords.
        double m1 = (x3 + x1)/2.0;
        double m2 = (y3 + y1)/2.0;
        // 9000 stands in for a near-vertical bisector slope when a chord is horizontal to within
        // 1e-6.
        double m3 = 9000.0;
        if (Math.abs(y3 - y1) > 0.000001)
            m3 = -(x3 - x1)/(y3 - y1); // compute the slope
        double b1 = m2 - (m3 * m1);
        m1 = (x3 + x2)/2.0;
        m2 = (y3 + y2)/2.0;
        double m4 = 9000.0;
        if (Math.abs(y3 - y2) > 0.000001)
            m4 = -(x3 - x2)/(y3 - y2);
        double b2 = m2 - (m4 * m1);

        constructedCircle = new Circle();
        // This is the intersection of the two bisectors. Equal slopes give an infinite or NaN
        // center.
        constructedCircle.centerX = (b2 - b1)/(m3 - m4);
        constructedCircle.centerY = (m3*constructedCircle.centerX) + b1;
        constructedCircle.radius = Math.sqrt((x3 - constructedCircle.centerX)*(x3 - constructedCircle.centerX) + (y3 - constructedCircle.centerY)*(y3 - constructedCircle.centerY));
        return constructedCircle;
    }

    //---------------------------------------
    public static double angleAt(double x1, double y1, double x2, double y2,
        double x3, double y3)
    {
        // compute the angle at point (x1, y1) between the lines
        // to (x2, y2) and to (x3, y3)

        double ux = x2 - x1;
        double uy = y2 - y1;
        double vx = x3 - x1;
        double vy = y3 - y1;
        double angle = 0.0;

        // acos returns a value in [0, π]. A zero-length vector gives NaN; a ratio rounded past ±1,
        // as for two points collinear with (x1, y1), is held at ±1.
        angle = Math.acos(Math.max(-1.0, Math.min(1.0, ((ux*vx) + (uy*vy))/
            ( Math.sqrt(ux*ux + uy*uy)*Math.sqrt(vx*vx + vy*vy) ) )));
        return angle;
    }

    //---------------------------------------
    public static boolean sameSide(double x1, double y1, double x2, double y2,
        double x3, double y3, double x4, double y4)
    {
        // Returns true if the angle at (x4, y4) between (x3, y3) and
        // (x1, y1) is smaller than the one between (x3, y3) and (x2, y2).
        double angle1 = angleAt(x4, y4, x3, y3, x2, y2);
        double angle2 = angleAt(x4, y4, x3, y3, x1, y1);

        // True when (x1, y1) is angularly closer to (x3, y3) than (x2, y2) is, as seen from (x4,
        // y4).
        if (Math.abs(angle2) < Math.abs(angle1))
            return true;
        else
            return false;
    }

}
