package com.jalralor.showcase.floorplan;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps one booth polygon from data coordinates to base-bitmap pixels. It then derives the bounding
 * box, a point inside the booth, and a drawable Path.
 */
public class PointHelper {
    private FloorPlanDataSet.Booth booth;
    private PointF topLeft;
    private PointF topRight;
    private PointF bottomLeft;
    private PointF bottomRight;
    private PointF center;
    private List<PointF> adjustedPoints;
    private PointF offset;
    private PointF scale;
    private PointF baseBitmap;

    /**
     * Scale must not be zero on either axis. With floats, dividing by zero gives Infinity or NaN
     * coordinates rather than an exception.
     */
    PointHelper(PointF offset, PointF scale, PointF baseBitmap){
        this.offset =offset;
        this.scale = scale;
        this.baseBitmap = baseBitmap;
    }

    public void setBooth(FloorPlanDataSet.Booth booth) {
        this.booth = booth;
    }

    /**
     * Call setBooth first. Every getter, findPointInsidePolPoints and getPath read the values this
     * method fills in, so this must run before them.
     */
    List<PointF> calculatePoints(){
        List<PointF> pointList = new ArrayList<>();
        List<PointF> pointsToAdjust = booth.getBoothPoints();

        PointF tempPoint;
        float newX;
        float newY;
        for(PointF point: pointsToAdjust){
            // Example: x 50, offset 10, base width 2000, scale 1000 gives (50 + 10) * 2 = 120.
            newX = (point.x+offset.x)*(baseBitmap.x/scale.x);
            newY = (point.y+offset.y)*(baseBitmap.y/scale.y);
            tempPoint = new PointF(newX,newY);
            pointList.add(tempPoint);
        }


        adjustedPoints=pointList;

        // Top-left and bottom-right must be computed first, because the other three corners and
        // the center are built from them.
        setTopLeft();
        setBottomRight();
        setTopRight();
        setBottomLeft();
        setCenter();

        return pointList;
    }

    private void setTopLeft(){
        // With no points, these starting values are kept, so top-left stays at (9999999, 9999999)
        // and bottom-right stays at (-9999999, -9999999).
        float topLeftRawX = 9999999;
        float topLeftRawY = 9999999;
        for(PointF point: adjustedPoints){
            if(topLeftRawX>point.x){
                topLeftRawX = point.x;
            }
            if (topLeftRawY>point.y){
                topLeftRawY = point.y;
            }
        }
        this.topLeft =  new PointF(topLeftRawX, topLeftRawY);
    }

    private void setBottomRight(){
        float bottomRightRawX = -9999999;
        float bottomRightRawY = -9999999;
        for(PointF point: adjustedPoints){
            if(bottomRightRawX < point.x){
                bottomRightRawX = point.x;
            }
            if (bottomRightRawY < point.y){
                bottomRightRawY = point.y;
            }
        }
        this.bottomRight = new PointF(bottomRightRawX, bottomRightRawY);
    }

    private void setCenter(){
        float centerX = ((bottomRight.x-topLeft.x)/2)+topLeft.x;
        float centerY = ((bottomRight.y-topLeft.y)/2)+topLeft.y;
        this.center = new PointF(centerX,centerY);
    }

    public PointF getTopRight() {
        return topRight;
    }

    private void setTopRight() {
        this.topRight = new PointF(bottomRight.x,topLeft.y);
    }

    public PointF getBottomLeft() {
        return bottomLeft;
    }

    private void setBottomLeft() {
        this.bottomLeft = new PointF(topLeft.x,bottomRight.y);
    }

    public PointF getCenter() {
        return center;
    }

    /**
     * Overwrites the computed center until the next calculatePoints call.
     */
    public void setCenter(PointF center) {
        this.center = center;
    }

    public PointF getTopLeft() {

        return topLeft;
    }

    public PointF getBottomRight() {
        return bottomRight;
    }

    public List<PointF> getAdjustedPoints() {
        return adjustedPoints;
    }

    /**
     * Returns a copy of the first candidate that tests inside, or null if none does. Points on an
     * edge count as inside, so a box corner touching the outline is accepted.
     */
    PointF findPointInsidePolPoints(){
        // try the bounding box corners, then its center
        PointF p1 = getTopLeft();
        PointF p2 = getBottomRight();
        PointF p3 = new PointF(p2.x,p1.y);
        PointF p4 = new PointF(p1.x,p2.y);

        float centerX = ((p2.x-p1.x)/2);
        float centerY = ((p2.y-p1.y)/2);
        PointF centerP = new PointF(p1.x+centerX,p1.y+centerY);

        // One less than the point count is passed, so the last stored point is left out of the
        // test polygon. Lists of fewer than four points always give null.
        int size = adjustedPoints.size()-1;

        if (isInside(adjustedPoints,size, p4)){//p4 is bottom left
            return new PointF(p4.x, p4.y);
        }else if (isInside(adjustedPoints,size, p2)){
            return new PointF(p2.x,p2.y);
        }else if (isInside(adjustedPoints,size, p1)){
            return new PointF(p1.x,p1.y);
        }else if (isInside(adjustedPoints, size,p3)){
            return new PointF(p3.x,p3.y);
        }else if (isInside(adjustedPoints,size,centerP)){
            return new PointF(centerP.x,centerP.y);
        }else{
            return null;
        }


    }

    Path getPath(){
        Path path = new Path();
        path.reset(); // only needed when reusing this path for a new build
        int index = 0;
        for (PointF vector: adjustedPoints){
            if (index == 0){
                path.moveTo(vector.x, vector.y); // used for first point
            }else{
                path.lineTo(vector.x, vector.y);
            }
            index++;
        }
        // close() adds the closing segment from the last point back to the first.
        path.close();
        return path;
    }

    /** Ray-casting test whether a point lies inside the polygon formed by the first polySides points.
     * @param polyCor     the polygon's corner points
     * @param polySides   how many corners of the list to use
     * @param thisPointF  the point to test
     * @return            boolean: inside or not
     */
    private boolean isInside(List<PointF> polyCor, int polySides, PointF thisPointF) {
        boolean isIn = false;
        if (polySides < 3){
            return false;
        }
        int i, j = 0;
        // The ray ends at x = 10000, so any edge lying wholly to the right of that is never
        // counted as a crossing.
        PointF extreme = new PointF(10000, thisPointF.y);
        int count = 0;
        i = 0;
        // Walks each edge i to i+1; the modulo wraps the last edge back to vertex 0, where the
        // loop stops.
        do{
            j = (i + 1) % polySides;

            if(doIntersect (polyCor.get(i),polyCor.get(j), thisPointF, extreme))
            {
                if(orientation(polyCor.get(i), thisPointF, polyCor.get(j)) == 0){
                    // colinear with this edge: inside only if it lies on the edge
                   return onSegment(polyCor.get(i), thisPointF, polyCor.get(j));
                }
                count++;
            }
            i = j;
        }while(i != 0);

        // Return true if count is odd, false otherwise
        isIn = (count & 1) == 1 ? true : false;

        return isIn;
    }


    // Given three colinear points p, q, r, the function checks if
// point q lies on line segment 'pr'
    private boolean onSegment(PointF p, PointF q, PointF r) {
        if (q.x <= Math.max(p.x, r.x) && q.x >= Math.min(p.x, r.x) && q.y <= Math.max(p.y, r.y) && q.y >= Math.min(p.y, r.y)) {
            return true;
        }
        return false;
    }

    // To find orientation of ordered triplet (p, q, r).
    // The function returns following values
    // 0 --> p, q and r are colinear
    // 1 --> Clockwise
    // 2 --> Counterclockwise
    private int orientation(PointF p, PointF q, PointF r) {
        // Sign of the cross product. It is compared exactly against 0, so nearly colinear points
        // still count as a turn.
        float val = (q.y - p.y) * (r.x - q.x) - (q.x - p.x) * (r.y - q.y);
        if (val == 0) {
            return 0; // colinear
        }
        return (val > 0) ? 1 : 2; //  clock or counterclock wise
    }

    // The function that returns true if line segment 'p1q1' and 'p2q2' intersect.
    private boolean doIntersect(PointF p1, PointF q1, PointF p2, PointF q2)
    {
        // Find the four orientations needed for general and special cases
        int o1 = orientation(p1, q1, p2);
        int o2 = orientation(p1, q1, q2);
        int o3 = orientation(p2, q2, p1);
        int o4 = orientation(p2, q2, q1);


        // General case
        if ((o1 != o2) && (o3 != o4)) {
            return true;
        }

        // Special Cases
        // p1, q1 and p2 are colinear and p2 lies on segment p1q1
        if ((o1 == 0) && onSegment(p1, p2, q1)){
            return true;
        }

        // p1, q1 and q2 are colinear and q2 lies on segment p1q1
        if ((o2 == 0) && onSegment(p1, q2, q1))
            return true;

        // p2, q2 and p1 are colinear and p1 lies on segment p2q2
        if ((o3 == 0) && onSegment(p2, p1, q2))
            return true;

        // p2, q2 and q1 are colinear and q1 lies on segment p2q2
        if ((o4 == 0) && onSegment(p2, q1, q2))
            return true;

        return false; // Doesn't fall in any of the above cases
    }
}
