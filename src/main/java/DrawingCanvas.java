/*
 * Builds and draws a hyperbolic construction from two fixed-size slot stores: point slots with
 * coordinates, kinds and a parent step, and step slots chained in a list through head and next. A
 * step records only its inputs, as indices of points or earlier steps. On each redraw,
 * repaintIfNeeded replays every step in list order, so geometry computed from a moved point
 * follows it. The replay also refills each step's script line. Mouse presses in app.mode collect
 * picked points and objects until a construction has what it needs, then append a step and start
 * again. Removing a point or step goes through removeDependents, which deletes whatever depended
 * on it.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.util.Locale;

import javax.swing.JPanel;

/**
* The drawing area. It draws the world held in the point store and the step store, and
* carries out the mode in app.mode with the mouse. Every position is kept in Poincare
* disk coordinates; the upper half-plane shows the disk's image under a Cayley map that
* takes the disk's centre to (0, 1) and its top to infinity.
*/

final class DrawingCanvas extends JPanel implements MouseListener, MouseMotionListener
{

    // step kinds, kept in HelpText.kind
    private static final int POINT = 1;
    private static final int SEGMENT = 2;
    private static final int RAY = 3;
    private static final int LINE = 4;
    private static final int CIRCLE = 5;
    private static final int MIDPOINT = 6;
    private static final int INTERSECTION = 7;
    private static final int POINT_ON = 8;
    private static final int PERPENDICULAR = 9;
    private static final int BISECTOR = 10;
    private static final int REFLECT_POINT = 11;
    private static final int REFLECT_OBJECT = 12;
    private static final int LENGTH = 13;
    private static final int ANGLE = 14;

    // point kinds, kept in SegmentStore.kinds
    private static final int FREE = 1;
    /**
     * A kind of 0 marks an empty slot in either store. ON_OBJECT points keep their place on their
     * object in angles, and COMPUTED points are placed by the step that makes them.
     */
    private static final int ON_OBJECT = 2;
    private static final int COMPUTED = 3;

    // samples along each drawn curve
    private static final int SAMPLES = 240;

    /**
     * changed asks for the bitmap to be drawn again, dirty for the screen to be repainted.
     */
    public boolean dirty = true;
    public boolean changed = true;
    public boolean loaded = false;
    public Graphics display;
    public BufferedImage image;
    public Renderer renderer;
    /**
     * Given to the object clicked in mode 23, where it overrides the colour chosen by kind when
     * drawing.
     */
    public Color objectColor = Color.red;
    /**
     * Any value other than 0 or 1 selects the third colour set in updateBackground.
     */
    public int backgroundMode = 0;

    private NonEuclid app;
    private NonEuclidFrame frame;
    private SegmentStore points;
    /**
     * Both stores are used as 200-slot arrays: every scan here runs over indices 0 to 199.
     */
    private HelpText steps;

    // the half-plane view: the world x at the canvas centre and the world y at the axis line
    private double viewX = 0.0;
    private double viewY = 0.0;

    // set with the canvas's size: the disk's radius, the half-plane's pixels to a unit, and
    // the line on which the half-plane's y = viewY lies, with room below for the tick numbers
    private double diskRadius;
    private double scale;
    private double axisLine;

    // what the unfinished construction has picked, and the points it plotted
    private int [] picked = new int[3];
    private int pickCount = 0;
    /**
     * plotted holds free points that pickPoint created during the current construction, at most 3.
     * addStep makes them children of the step it adds, and cancel turns any left over into point
     * steps of their own.
     */
    private int [] pickedObjects = new int[2];
    private int objectCount = 0;
    private int [] plotted = new int[3];
    private int plottedCount = 0;

    // the point being moved, and where it is on the screen
    private int dragPoint = -1;
    /**
     * dragX and dragY add up the mouse's moves in screen pixels, scaled by the SHIFT factor, so
     * the dragged point can lag behind the mouse rather than sit under it.
     */
    private double dragX;
    private double dragY;
    private int lastX;
    private int lastY;

    //---------------------------------------
    public DrawingCanvas(NonEuclid anApp, NonEuclidFrame aFrame)
    {
        app = anApp;
        frame = aFrame;
        points = app.pointStore;
        steps = app.segmentStore;
        setLayout(null);
        addMouseListener(this);
        addMouseMotionListener(this);
        // Sets the app's colour fields at once and marks the bitmap for a redraw.
        updateBackground();
    }

    //---------------------------------------
    public void resizeCanvas(int width, int height)
    {
        setSize(width, height);
        // BufferedImage rejects a zero or negative size, so the bitmap is at least 1 by 1 even for
        // an empty canvas.
        image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
        display = image.getGraphics();
        renderer = new Renderer(image);
        // For example, an 800 by 600 canvas gives a disk radius of 292 pixels and 150 pixels to a
        // half-plane unit, so four units of height fit on the canvas.
        diskRadius = Math.min(width, height)/2.0 - 8.0;
        scale = height/4.0;
        axisLine = height - 2.0*app.charHeight;
        changed = true;
    }

    //---------------------------------------
    public void refresh()
    {
        changed = true;
        repaintIfNeeded();
    }

    //---------------------------------------
    public void repaintIfNeeded()
    {
        // changed rebuilds the bitmap and then sets dirty, so the same call also repaints; a call
        // with only dirty set just repaints the existing bitmap.
        if (changed)
        {
            // every step is built again from the stored points, so that what depends on a
            // moved point follows it and the script speaks the current language
            for (int i = steps.head; i != -1; i = steps.next[i])
                applyStep(i);
            drawWorld();
            // The script panel is given the step store, whose lines were just rewritten by
            // applyStep in the current language.
            frame.scriptPanel.showText(steps);
            changed = false;
            dirty = true;
        }
        if (dirty)
        {
            repaint();
            dirty = false;
        }
    }

    //---------------------------------------
    public void paintComponent(Graphics graphics)
    {
        super.paintComponent(graphics);
        // renderer is null until the first resizeCanvas, and until then only the background is
        // painted.
        if (renderer != null)
            renderer.render((Graphics2D)graphics);
    }

    //---------------------------------------
    public void clear()
    {
        // the stores are already empty: forget the picks without keeping anything
        pickCount = 0;
        objectCount = 0;
        plottedCount = 0;
        dragPoint = -1;
        loaded = false;
        changed = true;
        dirty = true;
    }

    //---------------------------------------
    public void cancel()
    {
        // points plotted for an unfinished construction stay, each as a step of its own
        keepPlotted();
        // keepPlotted has already emptied plotted; clearing marked removes the highlight from any
        // picked objects.
        for (int i=0; i<200; i++)
            steps.marked[i] = false;
        pickCount = 0;
        objectCount = 0;
        dragPoint = -1;
        changed = true;
    }

    //---------------------------------------
    public void undo()
    {
        // The tail of the list is the newest step, because addStep always appends.
        int last = -1;
        for (int i = steps.head; i != -1; i = steps.next[i])
            last = i;
        if (last == -1)
            return;
        // Points made by the step go first, including the free point of a point step.
        // removeDependents then drops every step that used them, in turn.
        for (int p=0; p<200; p++)
            if (points.kinds[p] != 0 && points.parentA[p] == last)
                removePoint(p);
        removeStep(last);
        removeDependents();
        changed = true;
    }

    //---------------------------------------
    public void showAllHidden()
    {
        // The hidden flag is cleared in every step slot, but only occupied point slots are made
        // visible, so empty slots stay invisible.
        for (int i=0; i<200; i++)
        {
            steps.hidden[i] = false;
            if (points.kinds[i] != 0)
                points.visible[i] = true;
        }
        changed = true;
    }

    //---------------------------------------
    public void updateBackground()
    {
        // paper is inside the model, back is around it, ink draws the points and labels
        if (backgroundMode == 0)
        {
            app.paperColor = Color.black;
            app.backColor = Color.gray;
            app.inkColor = Color.white;
        }
        else if (backgroundMode == 1)
        {
            app.paperColor = Color.white;
            app.backColor = Color.gray;
            app.inkColor = Color.black;
        }
        else
        {
            app.paperColor = Color.white;
            app.backColor = Color.white;
            app.inkColor = Color.black;
        }
        changed = true;
    }

    //---------------------------------------
    public void useUpperHalfPlane()
    {
        // the view enters the half-plane; the stores hold disk coordinates in both models
        changed = true;
        // Nothing in the stores changes: toScreen and toDisk read app.modelType, so a full redraw
        // is all a switch of model needs.
        dirty = true;
    }

    //---------------------------------------
    public void useDisk()
    {
        // the view enters the disk
        changed = true;
        dirty = true;
    }

    //---------------------------------------
    public void setView(double row, double col)
    {
        // 25 scroll steps to a unit; the bars' starting values show the axis at the bottom
        // and x = 0 in the middle
        viewX = (col - 245.0)/25.0;
        // For example, col 270 gives viewX 1, moving x = 1 to the canvas centre, and row 465 gives
        // viewY 1, putting y = 1 on the axis line.
        viewY = (490.0 - row)/25.0;
        changed = true;
    }

    // ------------------------------------------------------------------ the steps

    //---------------------------------------
    public void applyStep(int i)
    {
        // Reads the current coordinates of the input points and writes the step's curve, or places
        // the point it makes. The same method serves both the first build and every replay. p is
        // -1 when no made point is found, and placePoint then does nothing.
        int a = steps.startA[i];
        int b = steps.startB[i];
        int p = madePoint(i);
        double [] xs = points.xs;
        double [] ys = points.ys;
        int kind = steps.kind[i];
        String text = "";
        if (kind == POINT)
            text = say("Point ", "Punto ") + name(p);
        else if (kind == SEGMENT)
        {
            setEnds(i, xs[a], ys[a], xs[b], ys[b]);
            text = say("Segment ", "Segmento ") + name(a) + name(b);
        }
        else if (kind == RAY || kind == LINE)
        {
            EndpointPair ends = Geometry.arcEndpoints(
                Geometry.circleThroughPoints(xs[a], ys[a], xs[b], ys[b]), 2);
            // the second end is the one on b's side of a
            if (Math.hypot(ends.x1 - xs[b], ends.y1 - ys[b]) < Math.hypot(ends.x1 - xs[a], ends.y1 - ys[a]))
                setEnds(i, ends.x2, ends.y2, ends.x1, ends.y1);
            else
                setEnds(i, ends.x1, ends.y1, ends.x2, ends.y2);
            // A ray keeps the far end on b's side and replaces the other end with a itself, so it
            // starts at a.
            if (kind == RAY)
            {
                steps.x1[i] = xs[a];
                steps.y1[i] = ys[a];
                text = say("Ray ", "Semiretta ") + name(a) + name(b);
            }
            else
                text = say("Line ", "Retta ") + name(a) + name(b);
        }
        else if (kind == CIRCLE)
        {
            // The circle's centre and radius go into x1, y1 and radius, which support reads back
            // for any step whose curveOf is 2.
            Circle circle = Geometry.constructGeodesic(xs[a], ys[a], xs[b], ys[b], 2, 0.0, 0.0);
            steps.x1[i] = circle.centerX;
            steps.y1[i] = circle.centerY;
            steps.radius[i] = circle.radius;
            text = say("Circle with center ", "Circonferenza di centro ") + name(a)
                + say(" through ", " per ") + name(b);
        }
        else if (kind == MIDPOINT)
        {
            // The midpoint is asked of nearerIntersection at half the hyperbolic distance of a and
            // b, on the circle through both points.
            Point m = Geometry.nearerIntersection(xs[a], ys[a], xs[b], ys[b], distance(xs[a], ys[a], xs[b], ys[b])/2.0,
                Geometry.circleThroughPoints(xs[a], ys[a], xs[b], ys[b]), 2);
            placePoint(p, m.x, m.y);
            text = say("Midpoint ", "Punto medio ") + name(p) + say(" of ", " di ") + name(a) + name(b);
        }
        else if (kind == LENGTH)
        {
            // radius holds the length typed in the field, set in finishPoints, and the step is
            // drawn as the piece from a to the new point.
            Point m = Geometry.nearerIntersection(xs[a], ys[a], xs[b], ys[b], steps.radius[i],
                Geometry.circleThroughPoints(xs[a], ys[a], xs[b], ys[b]), 2);
            placePoint(p, m.x, m.y);
            setEnds(i, xs[a], ys[a], m.x, m.y);
            text = say("Segment ", "Segmento ") + name(a) + name(p)
                + say(" of length ", " di lunghezza ") + format(steps.radius[i]);
        }
        else if (kind == INTERSECTION)
        {
            // of the crossings on both objects the one nearer where the point was, so that it
            // keeps to its crossing while things move; where none is left it stays put
            double [] meet = meetings(a, b);
            // The point's previous position picks the branch, so on a replay it stays on the same
            // crossing; on the first build that position is where madeBy put it.
            int branch = nearestMeeting(a, b, meet, xs[p], ys[p]);
            if (branch != -1)
                placePoint(p, meet[2*branch], meet[2*branch + 1]);
            text = say("Intersection ", "Intersezione ") + name(p) + say(" of ", " di ")
                + steps.lines[a] + say(" and ", " e ") + steps.lines[b];
        }
        else if (kind == POINT_ON)
        {
            // angles holds the place set by placeOn: an angle on a circle, or a fraction of the
            // way along a geodesic piece.
            Point on = positionOn(a, points.angles[p]);
            placePoint(p, on.x, on.y);
            text = say("Point ", "Punto ") + name(p) + say(" on ", " su ") + steps.lines[a];
        }
        else if (kind == PERPENDICULAR)
        {
            // move a to the centre: the perpendicular is the diameter toward the middle of
            // the line's two ends, or across the line where the line goes through a
            EndpointPair ends = Geometry.arcEndpoints(support(b), 2);
            Point e1 = move(xs[a], ys[a], ends.x1, ends.y1);
            Point e2 = move(xs[a], ys[a], ends.x2, ends.y2);
            double ux = e1.x + e2.x;
            double uy = e1.y + e2.y;
            // Opposite ideal ends add up to nearly zero, which means the moved line is a diameter
            // through the centre; the normal of the first end is then used instead.
            if (Math.hypot(ux, uy) < 1.0e-9)
            {
                ux = -e1.y;
                uy = e1.x;
            }
            double length = Math.hypot(ux, uy);
            // Moving with -a takes the unit direction, an ideal point on the boundary, back to a's
            // frame. Both ends stay on the boundary, so the perpendicular is drawn as a full line.
            Point end1 = move(-xs[a], -ys[a], ux/length, uy/length);
            Point end2 = move(-xs[a], -ys[a], -ux/length, -uy/length);
            setEnds(i, end1.x, end1.y, end2.x, end2.y);
            text = say("Perpendicular from ", "Perpendicolare da ") + name(a) + say(" to ", " a ") + steps.lines[b];
        }
        else if (kind == BISECTOR)
        {
            int c = steps.thirdPoint[i];
            Point u = move(xs[b], ys[b], xs[a], ys[a]);
            Point v = move(xs[b], ys[b], xs[c], ys[c]);
            double lu = Math.hypot(u.x, u.y);
            double lv = Math.hypot(v.x, v.y);
            // The sum of the unit directions toward a and c halves the angle at b. For example,
            // directions (1, 0) and (0, 1) give (1, 1), at 45 degrees. A straight angle gives a
            // zero sum, and the normal of the first direction is used instead.
            double ux = u.x/lu + v.x/lv;
            double uy = u.y/lu + v.y/lv;
            if (Math.hypot(ux, uy) < 1.0e-9)
            {
                ux = -u.y;
                uy = u.x;
            }
            double length = Math.hypot(ux, uy);
            // The bisector runs from b to an ideal point, as a ray.
            Point end = move(-xs[b], -ys[b], ux/length, uy/length);
            setEnds(i, xs[b], ys[b], end.x, end.y);
            text = say("Bisector of angle ", "Bisettrice dell'angolo ") + name(a) + name(b) + name(c);
        }
        else if (kind == ANGLE)
        {
            // turn the direction toward a about the vertex b, with b moved to the centre
            Point u = move(xs[b], ys[b], xs[a], ys[a]);
            double lu = Math.hypot(u.x, u.y);
            // radius holds the turn in degrees, with a sign: positive turns counterclockwise in
            // the moved frame. For example, u = (0.5, 0) with 90 gives the unit direction (0, 1).
            double turn = Math.toRadians(steps.radius[i]);
            double ux = (u.x*Math.cos(turn) - u.y*Math.sin(turn))/lu;
            double uy = (u.x*Math.sin(turn) + u.y*Math.cos(turn))/lu;
            Point end = move(-xs[b], -ys[b], ux, uy);
            setEnds(i, xs[b], ys[b], end.x, end.y);
            text = say("Ray from ", "Semiretta da ") + name(b) + say(" at ", " a ")
                + format(Math.abs(steps.radius[i])) + say(" degrees to ", " gradi da ") + name(b) + name(a);
        }
        else if (kind == REFLECT_POINT)
        {
            Point r = reflect(a, xs[b], ys[b]);
            placePoint(p, r.x, r.y);
            text = say("Reflection ", "Riflessione ") + name(p) + say(" of ", " di ") + name(b)
                + say(" in ", " in ") + steps.lines[a];
        }
        else if (kind == REFLECT_OBJECT)
        {
            // A circle is mirrored through its centre and radius, and a geodesic piece through its
            // two ends.
            if (curveOf(b) == 2)
            {
                Circle mirror = support(a);
                double cx = steps.x1[b];
                double cy = steps.y1[b];
                // A support radius of at least 1.0e4 is taken as a diameter, where mirroring in a
                // straight line is enough.
                if (mirror.radius >= 1.0e4)
                {
                    Point r = reflect(a, cx, cy);
                    steps.x1[i] = r.x;
                    steps.y1[i] = r.y;
                    steps.radius[i] = steps.radius[b];
                }
                else
                {
                    // inversion of one circle in another
                    double dx = cx - mirror.centerX;
                    double dy = cy - mirror.centerY;
                    // This is the inversion of a circle of radius r in a mirror of radius R, with
                    // s = R²/(|d|² − r²). For example, a mirror at (0, 0) of radius 2 and a circle
                    // at (3, 0) of radius 1 give s = 0.5, an image centred at (1.5, 0) with radius
                    // 0.5.
                    double s = mirror.radius*mirror.radius/(dx*dx + dy*dy - steps.radius[b]*steps.radius[b]);
                    steps.x1[i] = mirror.centerX + s*dx;
                    steps.y1[i] = mirror.centerY + s*dy;
                    steps.radius[i] = Math.abs(s)*steps.radius[b];
                }
            }
            else
            {
                Point r1 = reflect(a, steps.x1[b], steps.y1[b]);
                Point r2 = reflect(a, steps.x2[b], steps.y2[b]);
                setEnds(i, r1.x, r1.y, r2.x, r2.y);
            }
            text = say("Reflection of ", "Riflessione di ") + steps.lines[b] + say(" in ", " in ") + steps.lines[a];
        }
        // Later steps quote this line by index in their own text, which is why steps are replayed
        // in list order.
        steps.lines[i] = text;
    }

    //---------------------------------------
    private void setEnds(int i, double x1, double y1, double x2, double y2)
    {
        steps.x1[i] = x1;
        steps.y1[i] = y1;
        steps.x2[i] = x2;
        steps.y2[i] = y2;
    }

    //---------------------------------------
    private void placePoint(int p, double x, double y)
    {
        // -1 comes from madePoint when the step's point is gone, and the step's geometry is then
        // left unchanged.
        if (p < 0)
            return;
        points.xs[p] = x;
        points.ys[p] = y;
    }

    //---------------------------------------
    private int madePoint(int s)
    {
        // a point step makes a free point; the other steps make a point on an object or a
        // computed one
        for (int p=0; p<200; p++)
            if (points.kinds[p] != 0 && points.parentA[p] == s
                && (points.kinds[p] == FREE) == (steps.kind[s] == POINT))
                return p;
        // Pairing free points with point steps keeps a construction step from returning one of the
        // free points that were plotted for it. addStep also makes those points children of the
        // step, but they are not the point the step makes.
        return -1;
    }

    //---------------------------------------
    private int curveOf(int s)
    {
        // 0 no curve, 1 a piece of a geodesic from (x1, y1) to (x2, y2), 2 a circle
        int kind = steps.kind[s];
        if (kind == REFLECT_OBJECT)
            return curveOf(steps.startB[s]);
        if (kind == CIRCLE)
            return 2;
        if (kind == SEGMENT || kind == RAY || kind == LINE || kind == PERPENDICULAR
            || kind == BISECTOR || kind == LENGTH || kind == ANGLE)
            return 1;
        return 0;
    }

    //---------------------------------------
    private Circle support(int s)
    {
        // the Euclidean circle the step's curve lies on, in the disk
        if (curveOf(s) == 2)
        {
            Circle circle = new Circle();
            circle.centerX = steps.x1[s];
            circle.centerY = steps.y1[s];
            circle.radius = steps.radius[s];
            return circle;
        }
        // A geodesic piece lies on the circle through its two stored ends.
        return Geometry.circleThroughPoints(steps.x1[s], steps.y1[s], steps.x2[s], steps.y2[s]);
    }

    //---------------------------------------
    private boolean inputsLive(int s)
    {
        // Checks that each slot the step reads is still occupied, taking a and b as steps or as
        // points according to the kind. Every kind not listed reads two points, a and b, and a
        // bisector also reads its third point.
        int kind = steps.kind[s];
        int a = steps.startA[s];
        int b = steps.startB[s];
        if (kind == POINT)
            return true;
        if (kind == INTERSECTION || kind == REFLECT_OBJECT)
            return steps.kind[a] != 0 && steps.kind[b] != 0;
        if (kind == POINT_ON)
            return steps.kind[a] != 0;
        if (kind == PERPENDICULAR)
            return points.kinds[a] != 0 && steps.kind[b] != 0;
        if (kind == REFLECT_POINT)
            return steps.kind[a] != 0 && points.kinds[b] != 0;
        if (kind == BISECTOR && points.kinds[steps.thirdPoint[s]] == 0)
            return false;
        return points.kinds[a] != 0 && points.kinds[b] != 0;
    }

    //---------------------------------------
    private void removeDependents()
    {
        // a step goes when what it was made from has gone, or when the point it makes has;
        // a point goes with the step that computes it
        boolean again = true;
        // Passes repeat until nothing more is removed, because removing one step can orphan a
        // point, whose removal can in turn orphan another step.
        while (again)
        {
            again = false;
            for (int s=0; s<200; s++)
            {
                int kind = steps.kind[s];
                if (kind == 0)
                    continue;
                boolean makesPoint = kind == POINT || kind == MIDPOINT || kind == INTERSECTION
                    || kind == POINT_ON || kind == REFLECT_POINT || kind == LENGTH;
                if (inputsLive(s) == false || (makesPoint && madePoint(s) == -1))
                {
                    removeStep(s);
                    again = true;
                }
            }
            for (int p=0; p<200; p++)
            {
                int parent = points.parentA[p];
                // A point is left alone when it has no parent, or when its parent step still
                // exists.
                if (points.kinds[p] == 0 || parent == -1 || steps.kind[parent] != 0)
                    continue;
                // a free point that outlives its step becomes a point step of its own
                if (points.kinds[p] == FREE)
                    points.parentA[p] = addStep(POINT, p, -1);
                else
                {
                    removePoint(p);
                    again = true;
                }
            }
        }
    }

    //---------------------------------------
    private int addPoint(double x, double y, int kind, int parent)
    {
        // The first empty slot is used, so indices of removed points are reused.
        if (points.count >= 200)
            return -1;
        int p = 0;
        while (points.kinds[p] != 0)
            p++;
        points.xs[p] = x;
        points.ys[p] = y;
        points.kinds[p] = kind;
        points.visible[p] = true;
        points.parentA[p] = parent;
        points.angles[p] = 0.0;
        points.labelled[p] = true;
        // the next letter no point has: A .. Z, then A1 .. Z1, and so on
        for (int n=0; ; n++)
        {
            // For example, n = 0 gives A, n = 25 gives Z, n = 26 gives A1 and n = 52 gives A2. The
            // name of a removed point is free again, because only occupied slots are compared.
            String name = (char)('A' + n%26) + (n < 26 ? "" : Integer.toString(n/26));
            boolean used = false;
            for (int q=0; q<200; q++)
                if (q != p && points.kinds[q] != 0 && name.equals(points.names[q]))
                    used = true;
            if (used == false)
            {
                points.names[p] = name;
                break;
            }
        }
        points.count++;
        points.free--;
        return p;
    }

    //---------------------------------------
    private int madeBy(int step, double x, double y, int kind)
    {
        // the point a new step makes; where the point store is full the step goes again, so
        // that no step is left without its point
        int p = step == -1 ? -1 : addPoint(x, y, kind, step);
        // addStep gives -1 when the step store is full, and then no point is added.
        if (p == -1 && step != -1)
            removeStep(step);
        return p;
    }

    //---------------------------------------
    private void removePoint(int p)
    {
        // Only the slot is freed: steps that read this point stay until removeDependents runs, and
        // each caller here runs it afterwards.
        points.kinds[p] = 0;
        points.visible[p] = false;
        points.parentA[p] = -1;
        points.names[p] = "";
        points.count--;
        points.free++;
    }

    //---------------------------------------
    private int addStep(int kind, int a, int b)
    {
        if (steps.count >= 200)
            return -1;
        int s = 0;
        while (steps.kind[s] != 0)
            s++;
        // radius, thirdPoint and the curve ends are filled in afterwards by the caller or by
        // applyStep.
        steps.kind[s] = kind;
        steps.startA[s] = a;
        steps.startB[s] = b;
        steps.next[s] = -1;
        steps.hidden[s] = false;
        steps.thirdPoint[s] = -1;
        steps.colors[s] = null;
        steps.marked[s] = false;
        // new steps go at the end of the list
        if (steps.head == -1)
            steps.head = s;
        else
        {
            int last = steps.head;
            while (steps.next[last] != -1)
                last = steps.next[last];
            steps.next[last] = s;
        }
        steps.count++;
        // Points plotted for this construction become its children, so undo and removeDependents
        // treat them as part of the step.
        for (int i=0; i<plottedCount; i++)
            points.parentA[plotted[i]] = s;
        plottedCount = 0;
        return s;
    }

    //---------------------------------------
    private void removeStep(int s)
    {
        // Unlinks the slot and empties it, but points made by the step are left for
        // removeDependents to handle.
        if (steps.head == s)
            steps.head = steps.next[s];
        else
            for (int i = steps.head; i != -1; i = steps.next[i])
                if (steps.next[i] == s)
                    steps.next[i] = steps.next[s];
        steps.kind[s] = 0;
        steps.next[s] = -1;
        steps.colors[s] = null;
        steps.marked[s] = false;
        steps.lines[s] = "";
        steps.count--;
    }

    //---------------------------------------
    private void keepPlotted()
    {
        int [] kept = new int[plottedCount];
        // plottedCount is zeroed before the loop, because addStep would otherwise hand every
        // plotted point to the first point step it adds.
        System.arraycopy(plotted, 0, kept, 0, plottedCount);
        plottedCount = 0;
        for (int i=0; i<kept.length; i++)
        {
            int s = addStep(POINT, kept[i], -1);
            if (s != -1)
                points.parentA[kept[i]] = s;
        }
    }

    // ------------------------------------------------------------------ geometry

    //---------------------------------------
    private static double distance(double x1, double y1, double x2, double y2)
    {
        // The distance is measured along the circle through both points by
        // Geometry.hyperbolicDistance.
        return Geometry.hyperbolicDistance(x1, y1, x2, y2, Geometry.circleThroughPoints(x1, y1, x2, y2), 2);
    }

    //---------------------------------------
    private static Point move(double ax, double ay, double x, double y)
    {
        // the motion of the disk (z - a)/(1 - conj(a) z) that takes a to the centre; with a
        // negated it takes the centre back to a
        double nx = x - ax;
        // This is the complex division (z − a)/(1 − conj(a) z) written out in real parts. For
        // example, a = (0.5, 0) sends (0.5, 0) to (0, 0) and (0, 0) to (−0.5, 0), and move(−0.5,
        // 0, 0, 0) gives (0.5, 0) back.
        double ny = y - ay;
        double dx = 1.0 - (ax*x + ay*y);
        double dy = ay*x - ax*y;
        double d = dx*dx + dy*dy;
        Point point = new Point();
        point.x = (nx*dx + ny*dy)/d;
        point.y = (ny*dx - nx*dy)/d;
        return point;
    }

    //---------------------------------------
    private Point reflect(int mirror, double x, double y)
    {
        // reflection in a geodesic: across the line of a diameter, else inversion in its circle
        Circle c = support(mirror);
        Point point = new Point();
        if (c.radius >= 1.0e4)
        {
            // The far-away centre lies along the diameter's normal, so the point is mirrored
            // across the line through the origin at a right angle to it. For example, a centre at
            // (0, 1e6) mirrors (0.3, 0.2) to (0.3, −0.2).
            double length = Math.hypot(c.centerX, c.centerY);
            double nx = c.centerX/length;
            double ny = c.centerY/length;
            double dot = x*nx + y*ny;
            point.x = x - 2.0*dot*nx;
            point.y = y - 2.0*dot*ny;
            return point;
        }
        double dx = x - c.centerX;
        double dy = y - c.centerY;
        // The point is inverted in the circle. For example, a circle at (2, 0) of radius √3 sends
        // (0.5, 0) to (0, 0), because f = 3/2.25 and 2 − f·1.5 = 0.
        double f = c.radius*c.radius/(dx*dx + dy*dy);
        point.x = c.centerX + f*dx;
        point.y = c.centerY + f*dy;
        return point;
    }

    //---------------------------------------
    private double [] meetings(int s1, int s2)
    {
        // the two crossings of the objects' circles, or null where the circles do not meet
        Circle c1 = support(s1);
        Circle c2 = support(s2);
        double dx = c2.centerX - c1.centerX;
        double dy = c2.centerY - c1.centerY;
        double d = Math.hypot(dx, dy);
        // Circles that share a centre, lie apart, or lie one inside the other give no crossing,
        // and d = 0 would also divide by zero below.
        if (d == 0.0 || d > c1.radius + c2.radius || d < Math.abs(c1.radius - c2.radius))
            return null;
        // along is the distance from c1's centre to the chord between the crossings, and h is half
        // the chord. For example, two unit circles at (0, 0) and (1, 0) give along 0.5 and h
        // 0.866, so the crossings are (0.5, ±0.866).
        double along = (d*d + c1.radius*c1.radius - c2.radius*c2.radius)/(2.0*d);
        double h = Math.sqrt(Math.max(0.0, c1.radius*c1.radius - along*along));
        double bx = c1.centerX + along*dx/d;
        double by = c1.centerY + along*dy/d;
        return new double[] {bx - h*dy/d, by + h*dx/d, bx + h*dy/d, by - h*dx/d};
    }

    //---------------------------------------
    private int nearestMeeting(int s1, int s2, double [] meet, double x, double y)
    {
        // of the crossings inside the model and on both objects, the one nearer (x, y), or -1
        int branch = -1;
        // A null result from meetings skips the loop, so -1 is returned; crossings on or outside
        // the unit circle, or off either piece, are skipped too.
        for (int k=0; meet != null && k<2; k++)
        {
            double mx = meet[2*k];
            double my = meet[2*k + 1];
            if (mx*mx + my*my < 1.0 && onPiece(s1, mx, my) && onPiece(s2, mx, my)
                && (branch == -1 || Math.hypot(mx - x, my - y) < Math.hypot(meet[2*branch] - x, meet[2*branch + 1] - y)))
                branch = k;
        }
        return branch;
    }

    //---------------------------------------
    private boolean onPiece(int s, double x, double y)
    {
        if (curveOf(s) == 2)
            return true;
        Circle c = support(s);
        Angles span = Geometry.arcAngles(steps.x1[s], steps.y1[s], steps.x2[s], steps.y2[s], c.centerX, c.centerY);
        double low = Math.min(span.startAngle, span.endAngle) - 1.0e-9;
        double high = Math.max(span.startAngle, span.endAngle) + 1.0e-9;
        double angle = Geometry.polarAngle(c.centerX, c.centerY, x, y);
        // The angle is tried as it is and one full turn higher, so a span recorded past a full
        // turn still matches. A tolerance of 1.0e-9 keeps the ends of the span inside it.
        return (angle >= low && angle <= high) || (angle + 2.0*Math.PI >= low && angle + 2.0*Math.PI <= high);
    }

    //---------------------------------------
    private double placeOn(int s, double x, double y)
    {
        // where on the object (x, y) falls: the angle on a circle, or the fraction of the
        // way along a geodesic piece, kept off its ends
        Circle c = support(s);
        double angle = Geometry.polarAngle(c.centerX, c.centerY, x, y);
        if (curveOf(s) == 2)
            return angle;
        Angles span = Geometry.arcAngles(steps.x1[s], steps.y1[s], steps.x2[s], steps.y2[s], c.centerX, c.centerY);
        double middle = (span.startAngle + span.endAngle)/2.0;
        // Wrapping the angle to within half a turn of the span's middle puts it on the same branch
        // as the span's angles.
        while (angle - middle > Math.PI)
            angle -= 2.0*Math.PI;
        while (middle - angle > Math.PI)
            angle += 2.0*Math.PI;
        double t = (angle - span.startAngle)/(span.endAngle - span.startAngle);
        // For example, a span from 1.0 to 2.0 with an angle of 1.25 gives 0.25. A point beyond
        // either end is clamped to 0.001 or 0.999, so it never lands on an end.
        return Math.max(0.001, Math.min(0.999, t));
    }

    //---------------------------------------
    private Point positionOn(int s, double place)
    {
        Circle c = support(s);
        double angle = place;
        if (curveOf(s) == 1)
        {
            Angles span = Geometry.arcAngles(steps.x1[s], steps.y1[s], steps.x2[s], steps.y2[s], c.centerX, c.centerY);
            // This inverts placeOn for geodesic pieces, turning the fraction back into an angle on
            // the support circle.
            angle = span.startAngle + place*(span.endAngle - span.startAngle);
        }
        Point point = new Point();
        point.x = c.centerX + c.radius*Math.cos(angle);
        point.y = c.centerY + c.radius*Math.sin(angle);
        return point;
    }

    // ------------------------------------------------------------------ the view

    //---------------------------------------
    Point toScreen(double x, double y)
    {
        Point point = new Point();
        if (app.modelType == 2)
        {
            // In the disk the world y axis points up, so it is subtracted from the image's centre
            // line.
            point.x = image.getWidth()/2.0 + x*diskRadius;
            point.y = image.getHeight()/2.0 - y*diskRadius;
        }
        else
        {
            // The Cayley map sends the disk point to the half-plane point (2x/d, (1 − x² − y²)/d).
            // The centre maps to (0, 1), and with viewX and viewY at 0 it lands scale pixels above
            // the axis line. The disk's top gives d = 0, and the result is infinite or NaN.
            double d = (1.0 - y)*(1.0 - y) + x*x;
            point.x = image.getWidth()/2.0 + (2.0*x/d - viewX)*scale;
            point.y = axisLine - ((1.0 - x*x - y*y)/d - viewY)*scale;
        }
        return point;
    }

    //---------------------------------------
    Point toDisk(double sx, double sy)
    {
        // outside the model the result lies outside the unit circle
        Point point = new Point();
        if (app.modelType == 2)
        {
            point.x = (sx - image.getWidth()/2.0)/diskRadius;
            point.y = (image.getHeight()/2.0 - sy)/diskRadius;
        }
        else
        {
            double hx = viewX + (sx - image.getWidth()/2.0)/scale;
            double hy = viewY + (axisLine - sy)/scale;
            // This inverts the Cayley map: the half-plane point (0, 1) gives d = 4 and returns (0,
            // 0). A point below the axis, with hy < 0, gives a point outside the unit circle.
            double d = hx*hx + (hy + 1.0)*(hy + 1.0);
            point.x = 2.0*hx/d;
            point.y = (hx*hx + hy*hy - 1.0)/d;
        }
        return point;
    }

    //---------------------------------------
    private GeneralPath path(int s)
    {
        // the curve on the screen, broken where it runs off toward infinity
        GeneralPath path = new GeneralPath();
        Circle c = support(s);
        double start = 0.0;
        double end = 2.0*Math.PI;
        if (curveOf(s) == 1)
        {
            Angles span = Geometry.arcAngles(steps.x1[s], steps.y1[s], steps.x2[s], steps.y2[s], c.centerX, c.centerY);
            start = span.startAngle;
            end = span.endAngle;
        }
        boolean broken = true;
        for (int k=0; k<=SAMPLES; k++)
        {
            double angle = start + k*(end - start)/SAMPLES;
            Point q = toScreen(c.centerX + c.radius*Math.cos(angle), c.centerY + c.radius*Math.sin(angle));
            // Samples that map near infinity or to NaN break the path, so no stroke is drawn
            // across the screen between the two sides of the break.
            if (Math.abs(q.x) > 1.0e5 || Math.abs(q.y) > 1.0e5 || Double.isNaN(q.x))
                broken = true;
            else if (broken)
            {
                path.moveTo((float)q.x, (float)q.y);
                broken = false;
            }
            else
                path.lineTo((float)q.x, (float)q.y);
        }
        return path;
    }

    //---------------------------------------
    private void drawWorld()
    {
        Graphics2D g = (Graphics2D)display;
        int width = image.getWidth();
        int height = image.getHeight();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(app.backColor);
        g.fillRect(0, 0, width, height);
        if (app.modelType == 2)
        {
            Point centre = toScreen(0.0, 0.0);
            double r = diskRadius;
            g.setColor(app.paperColor);
            g.fillOval((int)(centre.x - r), (int)(centre.y - r), (int)(2*r), (int)(2*r));
            g.setColor(app.boundaryColor);
            g.setStroke(new BasicStroke(2.0f));
            g.drawOval((int)(centre.x - r), (int)(centre.y - r), (int)(2*r), (int)(2*r));
        }
        else
        {
            // the real axis, with a tick and its number at each whole x
            int axis = (int)(axisLine + viewY*scale);
            g.setColor(app.paperColor);
            g.fillRect(0, 0, width, Math.max(0, axis));
            g.setColor(app.axisColor);
            g.setStroke(new BasicStroke(2.0f));
            g.drawLine(0, axis, width, axis);
            g.setColor(app.tickColor);
            g.setFont(app.textFont);
            // Ticks run a full canvas width each way from viewX, which covers every visible whole
            // x. For example, width 800 and scale 150 give k from −6 to 5.
            for (int k = (int)Math.floor(viewX - width/scale); k <= viewX + width/scale; k++)
            {
                int x = (int)(width/2.0 + (k - viewX)*scale);
                g.drawLine(x, axis - 4, x, axis + 4);
                g.drawString(Integer.toString(k), x + 2, axis + app.charHeight);
            }
        }
        for (int s = steps.head; s != -1; s = steps.next[s])
        {
            if (curveOf(s) == 0 || steps.hidden[s])
                continue;
            Color color = steps.colors[s];
            // A colour set in mode 23 wins; otherwise the colour follows the kind of step.
            if (color == null)
            {
                int kind = steps.kind[s];
                if (kind == REFLECT_OBJECT)
                    color = app.arcColor;
                else if (kind == PERPENDICULAR || kind == BISECTOR)
                    color = app.auxColor;
                else if (curveOf(s) == 2)
                    color = app.circleColor;
                else
                    color = app.lineColor;
            }
            // Objects picked for the current construction are drawn in the marker colour and
            // thicker.
            g.setColor(steps.marked[s] ? app.markerColor : color);
            g.setStroke(new BasicStroke(steps.marked[s] ? 3.0f : 2.0f));
            g.draw(path(s));
        }
        g.setFont(app.labelFont);
        for (int p=0; p<200; p++)
        {
            if (points.kinds[p] == 0 || points.visible[p] == false)
                continue;
            Point q = toScreen(points.xs[p], points.ys[p]);
            g.setColor(app.inkColor);
            for (int k=0; k<pickCount; k++)
                if (picked[k] == p)
                    g.setColor(app.markerColor);
            // The first check box turns point dots on and the second turns labels on, and a label
            // also needs the point's labelled flag.
            if (frame.checkBoxItems[0].isSelected())
                g.fillOval((int)q.x - 3, (int)q.y - 3, 7, 7);
            if (frame.checkBoxItems[1].isSelected() && points.labelled[p])
                g.drawString(points.names[p], (int)q.x + 5, (int)q.y - 5);
        }
    }

    // ------------------------------------------------------------------ the mouse

    //---------------------------------------
    private int nearestPoint(int x, int y)
    {
        int nearest = -1;
        // Only points within 8 pixels count, and on a tie the later slot wins because of <=.
        double best = 8.0;
        for (int p=0; p<200; p++)
        {
            if (points.kinds[p] == 0 || points.visible[p] == false)
                continue;
            Point q = toScreen(points.xs[p], points.ys[p]);
            double d = Math.hypot(q.x - x, q.y - y);
            if (d <= best)
            {
                best = d;
                nearest = p;
            }
        }
        return nearest;
    }

    //---------------------------------------
    private int nearestObject(int x, int y, boolean geodesicOnly)
    {
        int nearest = -1;
        // The distance is measured to each straight piece of the sampled path, within 6 pixels. A
        // moveTo after a break only resets the start, so no piece spans the gap.
        double best = 6.0;
        for (int s = steps.head; s != -1; s = steps.next[s])
        {
            if (curveOf(s) == 0 || steps.hidden[s] || (geodesicOnly && curveOf(s) != 1))
                continue;
            float [] at = new float[6];
            float lastX = 0;
            float lastY = 0;
            for (PathIterator i = path(s).getPathIterator(null); i.isDone() == false; i.next())
            {
                if (i.currentSegment(at) == PathIterator.SEG_LINETO)
                {
                    double d = Line2D.ptSegDist(lastX, lastY, at[0], at[1], x, y);
                    if (d <= best)
                    {
                        best = d;
                        nearest = s;
                    }
                }
                lastX = at[0];
                lastY = at[1];
            }
        }
        return nearest;
    }

    //---------------------------------------
    private int pickPoint(int x, int y)
    {
        // an existing point, or a new one plotted where the click is inside the model
        int p = nearestPoint(x, y);
        if (p != -1)
            return p;
        Point q = toDisk(x, y);
        // Clicks at or outside radius² 0.999 make no point, and neither does a click once 3 points
        // have been plotted for this construction.
        if (q.x*q.x + q.y*q.y >= 0.999 || plottedCount == plotted.length)
            return -1;
        p = addPoint(q.x, q.y, FREE, -1);
        if (p != -1)
            plotted[plottedCount++] = p;
        return p;
    }

    //---------------------------------------
    private double fieldValue()
    {
        // the number typed in the info panel; NaN with a message when it is not a number
        try
        {
            // A comma is read as a decimal point, so "2,5" gives 2.5.
            return Double.parseDouble(frame.infoPanel.getField().trim().replace(',', '.'));
        }
        catch (NumberFormatException ex)
        {
            frame.infoPanel.setBody(say("Please type a number in the field.",
                "Scrivi un numero nel campo."));
            return Double.NaN;
        }
    }

    //---------------------------------------
    public void mousePressed(MouseEvent event)
    {
        int mode = app.mode;
        int x = event.getX();
        int y = event.getY();
        if (mode == 20)
        {
            // move a free point, or slide a point along its object
            int p = nearestPoint(x, y);
            // Computed points cannot be dragged, because their position comes from their step.
            if (p != -1 && (points.kinds[p] == FREE || points.kinds[p] == ON_OBJECT))
            {
                dragPoint = p;
                Point q = toScreen(points.xs[p], points.ys[p]);
                dragX = q.x;
                dragY = q.y;
                lastX = x;
                lastY = y;
            }
            return;
        }
        // Mode 3 deletes and mode 18 hides. In both, a point near the click takes precedence, and
        // objects are searched only when there is none.
        if (mode == 3 || mode == 18)
        {
            int p = nearestPoint(x, y);
            int s = p == -1 ? nearestObject(x, y, false) : -1;
            if (mode == 18 && p != -1)
                points.visible[p] = false;
            else if (mode == 18 && s != -1)
                steps.hidden[s] = true;
            else if (p != -1)
                removePoint(p);
            else if (s != -1)
                removeStep(s);
            removeDependents();
        }
        else if (mode == 23)
        {
            int s = nearestObject(x, y, false);
            if (s != -1)
                steps.colors[s] = objectColor;
        }
        else if (mode == 5)
        {
            int s = nearestObject(x, y, false);
            Point q = toDisk(x, y);
            // A new point-on-object step is added with the clicked object as its input. Its point
            // is then given its place and laid exactly onto the object by applyStep.
            int p = s == -1 ? -1 : madeBy(addStep(POINT_ON, s, -1), q.x, q.y, ON_OBJECT);
            if (p == -1)
                return;
            points.angles[p] = placeOn(s, q.x, q.y);
            applyStep(points.parentA[p]);
        }
        else if (mode == 14 || mode == 22)
            pickObject(mode, x, y);
        else if (mode == 11)
        {
            // a point and a line, in either order
            int p = nearestPoint(x, y);
            int s = p == -1 ? nearestObject(x, y, true) : -1;
            // One line and one point may be picked, in either order. A second line or a second
            // point is ignored until the other kind is picked.
            if (s != -1 && objectCount == 0)
            {
                pickedObjects[objectCount++] = s;
                steps.marked[s] = true;
            }
            else if (s == -1 && pickCount == 0)
            {
                p = pickPoint(x, y);
                if (p != -1)
                    picked[pickCount++] = p;
            }
            if (pickCount == 1 && objectCount == 1)
                finish(addStep(PERPENDICULAR, picked[0], pickedObjects[0]));
        }
        else if (mode == 10 && pickCount == 2)
        {
            // the third click tells on which side of the first ray the new one goes
            double value = fieldValue();
            if (Double.isNaN(value))
                return;
            Point q = toDisk(x, y);
            // The sign of the cross product of the moved directions, vertex to first point and
            // vertex to click, gives the side. For example, u = (1, 0) and v = (0, −1) give −1,
            // and the angle is stored negative, turning clockwise.
            Point u = move(points.xs[picked[1]], points.ys[picked[1]], points.xs[picked[0]], points.ys[picked[0]]);
            Point v = move(points.xs[picked[1]], points.ys[picked[1]], q.x, q.y);
            int s = addStep(ANGLE, picked[0], picked[1]);
            if (s != -1)
                steps.radius[s] = u.x*v.y - u.y*v.x < 0.0 ? -value : value;
            finish(s);
        }
        else if (mode >= 6 && mode <= 21)
        {
            // The field is checked before picking, so a bad number picks nothing.
            if ((mode == 7 || mode == 10) && Double.isNaN(fieldValue()))
                return;
            int p = pickPoint(x, y);
            // Clicking a point that is already picked does nothing, while a newly plotted point
            // can never match.
            for (int k=0; k<pickCount; k++)
                if (picked[k] == p)
                    p = -1;
            if (p == -1)
                return;
            picked[pickCount++] = p;
            int needed = 2;
            // Mode 19 needs 1 point, modes 16, 17 and 21 need 3, and all others need 2.
            if (mode == 19)
                needed = 1;
            else if (mode == 16 || mode == 17 || mode == 21)
                needed = 3;
            if (pickCount == needed)
                finishPoints(mode);
        }
        else if (mode == 4)
        {
            Point q = toDisk(x, y);
            if (q.x*q.x + q.y*q.y < 0.999)
            {
                int p = addPoint(q.x, q.y, FREE, -1);
                if (p != -1)
                    points.parentA[p] = addStep(POINT, p, -1);
            }
        }
        // Every press ends with a full rebuild, so a new step is drawn and its line is listed at
        // once.
        changed = true;
        repaintIfNeeded();
    }

    //---------------------------------------
    private void pickObject(int mode, int x, int y)
    {
        // In mode 22 the first picked line stays as the mirror after each reflection, because
        // finish never clears pickedObjects.
        if (mode == 22 && objectCount == 1)
        {
            // each later click mirrors a point or an object in the chosen line
            int mirror = pickedObjects[0];
            int p = nearestPoint(x, y);
            int s = p == -1 ? nearestObject(x, y, false) : -1;
            int image = -1;
            if (p != -1)
                image = madeBy(addStep(REFLECT_POINT, mirror, p), 0.0, 0.0, COMPUTED);
            if (image != -1)
                applyStep(points.parentA[image]);
            else if (s != -1 && s != mirror)
            {
                int step = addStep(REFLECT_OBJECT, mirror, s);
                if (step != -1)
                    applyStep(step);
            }
            return;
        }
        int s = nearestObject(x, y, mode == 22);
        // Picking the same object twice is ignored.
        if (s == -1 || (objectCount == 1 && pickedObjects[0] == s))
            return;
        pickedObjects[objectCount++] = s;
        steps.marked[s] = true;
        if (mode == 22 || objectCount < 2)
            return;
        int a = pickedObjects[0];
        int b = pickedObjects[1];
        double [] meet = meetings(a, b);
        Point click = toDisk(x, y);
        // Of the two crossings, the one nearer the second click is taken.
        int branch = nearestMeeting(a, b, meet, click.x, click.y);
        if (branch == -1)
        {
            frame.infoPanel.setBody(say("These objects do not meet.", "Gli oggetti non si intersecano."));
            finish(-1);
            return;
        }
        int p = madeBy(addStep(INTERSECTION, a, b), meet[2*branch], meet[2*branch + 1], COMPUTED);
        finish(p == -1 ? -1 : points.parentA[p]);
    }

    //---------------------------------------
    private void finishPoints(int mode)
    {
        int a = picked[0];
        int b = picked[1];
        if (mode == 6)
            finish(addStep(SEGMENT, a, b));
        else if (mode == 8)
            finish(addStep(RAY, a, b));
        else if (mode == 9)
            finish(addStep(LINE, a, b));
        else if (mode == 12)
            finish(addStep(CIRCLE, a, b));
        else if (mode == 21)
        {
            int s = addStep(BISECTOR, a, b);
            if (s != -1)
                steps.thirdPoint[s] = picked[2];
            finish(s);
        }
        else if (mode == 13 || mode == 7)
        {
            int s = addStep(mode == 13 ? MIDPOINT : LENGTH, a, b);
            if (s != -1 && mode == 7)
                steps.radius[s] = fieldValue();
            // A midpoint or length step makes a computed point, placed by applyStep. If no point
            // slot is free, madeBy removes the step and nothing is built.
            finish(madeBy(s, 0.0, 0.0, COMPUTED) == -1 ? -1 : s);
        }
        else if (mode != 10)
        {
            measure(mode);
            finish(-1);
        }
    }

    //---------------------------------------
    private void finish(int s)
    {
        // the construction is done: build its step and start the next one afresh
        if (s != -1)
            applyStep(s);
        cancel();
    }

    //---------------------------------------
    private void measure(int mode)
    {
        double [] xs = points.xs;
        double [] ys = points.ys;
        int a = picked[0];
        int b = picked[1];
        int c = picked[2];
        String text;
        if (mode == 19)
        {
            // A single point is reported by its hyperbolic distance from the centre and its polar
            // angle in degrees.
            text = say("Point ", "Punto ") + name(a) + "\n"
                + say("Distance from the center: ", "Distanza dal centro: ") + format(distance(0.0, 0.0, xs[a], ys[a])) + "\n"
                + say("Angle: ", "Angolo: ") + format(Math.toDegrees(Geometry.polarAngle(0.0, 0.0, xs[a], ys[a])))
                + say(" degrees", " gradi");
        }
        else if (mode == 15)
            text = say("Distance ", "Distanza ") + name(a) + name(b) + " = " + format(distance(xs[a], ys[a], xs[b], ys[b]));
        else if (mode == 16)
            text = say("Angle ", "Angolo ") + name(a) + name(b) + name(c) + " = "
                + format(angle(a, b, c)) + say(" degrees", " gradi");
        else
        {
            // Each angle is taken at its middle argument, so this sums the angles at a, b and c.
            double sum = angle(c, a, b) + angle(a, b, c) + angle(b, c, a);
            text = say("Triangle ", "Triangolo ") + name(a) + name(b) + name(c) + "\n"
                + name(a) + name(b) + " = " + format(distance(xs[a], ys[a], xs[b], ys[b])) + "\n"
                + name(b) + name(c) + " = " + format(distance(xs[b], ys[b], xs[c], ys[c])) + "\n"
                + name(c) + name(a) + " = " + format(distance(xs[c], ys[c], xs[a], ys[a])) + "\n"
                + say("Angle ", "Angolo ") + name(a) + " = " + format(angle(c, a, b)) + "\n"
                + say("Angle ", "Angolo ") + name(b) + " = " + format(angle(a, b, c)) + "\n"
                + say("Angle ", "Angolo ") + name(c) + " = " + format(angle(b, c, a)) + "\n"
                + say("Angle sum = ", "Somma degli angoli = ") + format(sum) + say(" degrees", " gradi") + "\n"
                + say("Area = ", "Area = ") + format(Math.PI - Math.toRadians(sum));
        }
        frame.infoPanel.setBody(text);
    }

    //---------------------------------------
    private double angle(int a, int vertex, int c)
    {
        // with the vertex moved to the centre, the geodesics from it are straight
        Point u = move(points.xs[vertex], points.ys[vertex], points.xs[a], points.ys[a]);
        Point v = move(points.xs[vertex], points.ys[vertex], points.xs[c], points.ys[c]);
        // Because the model is conformal, the Euclidean angle between the moved points at the
        // origin is the hyperbolic angle.
        return Math.toDegrees(Geometry.angleAt(0.0, 0.0, u.x, u.y, v.x, v.y));
    }

    //---------------------------------------
    public void mouseDragged(MouseEvent event)
    {
        if (dragPoint == -1)
            return;
        // with SHIFT held the point moves a tenth of the way the mouse does
        double factor = event.isShiftDown() ? 0.1 : 1.0;
        dragX += (event.getX() - lastX)*factor;
        dragY += (event.getY() - lastY)*factor;
        lastX = event.getX();
        lastY = event.getY();
        Point q = toDisk(dragX, dragY);
        if (points.kinds[dragPoint] == ON_OBJECT)
            points.angles[dragPoint] = placeOn(steps.startA[points.parentA[dragPoint]], q.x, q.y);
        else if (q.x*q.x + q.y*q.y < 0.999)
        {
            points.xs[dragPoint] = q.x;
            points.ys[dragPoint] = q.y;
        }
        changed = true;
        repaintIfNeeded();
    }

    //---------------------------------------
    public void mouseReleased(MouseEvent event)
    {
        dragPoint = -1;
    }

    //---------------------------------------
    public void mouseClicked(MouseEvent event) {}
    public void mouseEntered(MouseEvent event) {}
    public void mouseExited(MouseEvent event) {}
    public void mouseMoved(MouseEvent event) {}

    // ------------------------------------------------------------------ texts

    //---------------------------------------
    private String say(String english, String italian)
    {
        // Language 0 gives English; any other value gives Italian.
        return app.language == 0 ? english : italian;
    }

    //---------------------------------------
    private String name(int p)
    {
        // -1 stands for a step with no point of its own, and is shown as "?".
        return p == -1 ? "?" : points.names[p];
    }

    //---------------------------------------
    private String format(double value)
    {
        // Locale.US keeps the decimal point as '.'. For example, a precision of 3 turns 1.23456
        // into "1.235".
        return String.format(Locale.US, "%." + app.precision + "f", value);
    }

}
