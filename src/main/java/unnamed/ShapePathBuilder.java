/*
 * ShapePathBuilder works in two passes over corner indices 0 to 3, which stand for top-right,
 * bottom-right, bottom-left and top-left. The first pass has the ShapeAppearance build each corner
 * segment in local coordinates, plus two matrices: one places the corner on its bounds point,
 * rotated by a multiple of 90 degrees, and one anchors the following edge at the corner's mapped
 * end. The second pass walks the corners in order, appending each corner and then the edge to the
 * next corner. Edges that need clipping or overlap a corner are gathered in edgePath and unioned
 * into the result at the end. All scratch paths, arrays and matrices are fields, so one instance
 * serves one build at a time, including the shared one from getInstance.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Builds the outline path of a shape from its four corner and edge shapes.
 */
public class ShapePathBuilder {
    /**
     * One reusable segment per corner index, filled by the corner treatments in corner-local
     * coordinates.
     */
    private final PathSegment[] corners = new PathSegment[4];
    /**
     * Per corner, maps its local segment onto the matching bounds corner; set up in addCorner.
     */
    private final Matrix[] edgeMatrices = new Matrix[4];
    /**
     * Per corner, maps the following edge's local segment so that it starts at the corner's mapped
     * end; set up in setCornerMatrix.
     */
    private final Matrix[] cornerMatrices = new Matrix[4];
    private final PointF tmpPoint = new PointF();
    private final Path edgePath = new Path();
    /**
     * The bounds rectangle, rebuilt on each buildPath call and used as the subtraction operand for
     * edges that get clipped.
     */
    private final Path rectPath = new Path();
    private final PathSegment tmpCorner = new PathSegment();
    private final float[] tmpPoints = new float[2];
    private final float[] tmpPoints2 = new float[2];
    /**
     * Scratch copy of the current edge in bounds coordinates, used only for the overlap tests.
     */
    private final Path cornerClipPath = new Path();
    private final Path intersectPath = new Path();
    /**
     * When false, every edge goes straight into the main path and no overlap test is run.
     */
    private boolean edgeIntersectEnabled = true;

    public ShapePathBuilder() {
        for (int i = 0; i < 4; i++) {
            corners[i] = new PathSegment();
            edgeMatrices[i] = new Matrix();
            cornerMatrices[i] = new Matrix();
        }
    }

    /**
     * Maps index 0 to 90, 1 to 180, 2 to 270 and 3 to 0 degrees, turning the local frame clockwise
     * toward each bounds corner.
     */
    private float getRotation(int polygonCornerIndex) {
        return (polygonCornerIndex + 1) % 4 * 90;
    }

    // Appends the corner path at the given index; the first corner starts the path.
    private void appendEdge(
            PathParams params,
            int polygonCornerIndex
    ) {
        tmpPoints[0] = corners[polygonCornerIndex].getStartX();
        tmpPoints[1] = corners[polygonCornerIndex].getStartY();
        edgeMatrices[polygonCornerIndex].mapPoints(tmpPoints);
        // Only index 0 starts the outline with moveTo; later corners connect with lineTo from
        // where the previous edge ended.
        if (polygonCornerIndex == 0) {
            Path sixPath = params.path;
            sixPath.moveTo(tmpPoints[0], tmpPoints[1]);
        } else {
            Path sixPath = params.path;
            sixPath.lineTo(tmpPoints[0], tmpPoints[1]);
        }
        corners[polygonCornerIndex].applyToPath(edgeMatrices[polygonCornerIndex], params.path);

        PathListener listener = params.listener;
        if (listener != null) {
            listener.onCornerPathCreated(corners[polygonCornerIndex], edgeMatrices[polygonCornerIndex],
                polygonCornerIndex);
        }
    }

    // Appends the edge between the corner at the given index and the next corner.
    private void appendCorner(
            PathParams params,
            int polygonCornerIndex
    ) {
        // Wraps so that the edge after corner 3 runs back to corner 0 and closes the loop.
        int nextCornerIndex = (polygonCornerIndex + 1) % 4;
        tmpPoints[0] = corners[polygonCornerIndex].getEndX();
        tmpPoints[1] = corners[polygonCornerIndex].getEndY();
        edgeMatrices[polygonCornerIndex].mapPoints(tmpPoints);

        // Start of the next corner
        tmpPoints2[0] = corners[nextCornerIndex].getStartX();
        tmpPoints2[1] = corners[nextCornerIndex].getStartY();
        edgeMatrices[nextCornerIndex].mapPoints(tmpPoints2);

        // Distance between this corner's end and the next corner's start, both in bounds
        // coordinates. For example, points (100,10) and (100,90) give 80.
        float edgeLength = (float) Math.hypot(
            tmpPoints[0] - tmpPoints2[0],
            tmpPoints[1] - tmpPoints2[1]);
        // Length of the edge, slightly shortened and never negative.
        float cutOutWidth = Math.max(edgeLength - 0.001f, 0);
        // Distance from this corner's placed point to the bounds center along one axis, passed to
        // the edge treatment.
        float edgeBound = getEdgeDistance(params.bounds, polygonCornerIndex);

        // Clears the shared path before use
        tmpCorner.reset(0f, 0f);

        EdgeShape edgeTreatment = getEdgeTreatment(polygonCornerIndex, params.shapeAppearance);

        // The edge is built in local coordinates with length cutOutWidth and later placed by this
        // corner's cornerMatrices entry.
        edgeTreatment.buildEdgePath(cutOutWidth, edgeBound, params.interpolation, tmpCorner);

        cornerClipPath.reset();
        tmpCorner.applyToPath(cornerMatrices[polygonCornerIndex], cornerClipPath);

        // An edge that needs clipping or overlaps either neighboring corner is added to edgePath
        // as its own sub-path, keeping params.path a single connected loop. Otherwise the edge
        // continues params.path from the corner's end.
        if (edgeIntersectEnabled && (edgeTreatment.needsClipping() ||
            hasIntersection(cornerClipPath, polygonCornerIndex) ||
            hasIntersection(cornerClipPath, nextCornerIndex))) {

            // Remove the bounds rectangle from the edge path.
            cornerClipPath.op(cornerClipPath, rectPath, Path.Op.DIFFERENCE);

            // Start a separate sub-path at the transformed start of the edge.
            tmpPoints[0] = tmpCorner.getStartX();
            tmpPoints[1] = tmpCorner.getStartY();
            cornerMatrices[polygonCornerIndex].mapPoints(tmpPoints);
            edgePath.moveTo(tmpPoints[0], tmpPoints[1]);

            tmpCorner.applyToPath(
                cornerMatrices[polygonCornerIndex], edgePath);
        } else {
            tmpCorner.applyToPath(
                cornerMatrices[polygonCornerIndex], params.path);
        }

        PathListener listener = params.listener;
        if (listener != null) {
            listener.onEdgePathCreated(tmpCorner, cornerMatrices[polygonCornerIndex], polygonCornerIndex);
        }
    }

    /**
     * Chooses the bounds point where each corner sits, clockwise from top-right; any other index
     * falls back to top-right.
     */
    private void setCornerPoint(int polygonCornerIndex, RectF bounds, PointF pointF) {
        switch (polygonCornerIndex) {
            case 0:
                pointF.set(bounds.right, bounds.top);
                break;
            case 1:
                pointF.set(bounds.right, bounds.bottom);
                break;
            case 2:
                pointF.set(bounds.left, bounds.bottom);
                break;
            case 3:
                pointF.set(bounds.left, bounds.top);
                break;
            default:
                pointF.set(bounds.right, bounds.top);
        }
    }

    private CornerShape getCornerTreatment(
            int polygonCornerIndex,
            ShapeAppearance shapeAppearance
    ) {
        switch (polygonCornerIndex) {
            case 0:
                return shapeAppearance.getTopRightCorner();
            case 1:
                return shapeAppearance.getBottomRightCorner();
            case 2:
                return shapeAppearance.getBottomLeftCorner();
            case 3:
                return shapeAppearance.getTopLeftCorner();
            default:
                return shapeAppearance.getTopRightCorner();
        }
    }

    /**
     * Indices 1 and 3 measure horizontally to the center, and 0 and 2 vertically. For example,
     * bounds 0 to 100 wide with a mapped x of 100 give 50.
     */
    private float getEdgeDistance(RectF bounds, int polygonCornerIndex) {
        float[] points = tmpPoints;
        points[0] = corners[polygonCornerIndex].x;
        points[1] = corners[polygonCornerIndex].y;
        edgeMatrices[polygonCornerIndex].mapPoints(points);
        switch (polygonCornerIndex) {
            case 1:
            case 3:
                return Math.abs(bounds.centerX() - points[0]);
            default:
                return Math.abs(bounds.centerY() - points[1]);
        }
    }

    /**
     * Returns the edge that follows each corner going clockwise, for example the right edge after
     * the top-right corner.
     */
    private EdgeShape getEdgeTreatment(
            int polygonCornerIndex,
            ShapeAppearance shapeAppearance
    ) {
        switch (polygonCornerIndex) {
            case 0:
                return shapeAppearance.getRightEdge();
            case 1:
                return shapeAppearance.getBottomEdge();
            case 2:
                return shapeAppearance.getLeftEdge();
            case 3:
                return shapeAppearance.getTopEdge();
            default:
                return shapeAppearance.getRightEdge();
        }
    }

    /**
     * The holder class is initialized on the first call, which creates the single shared instance
     * lazily.
     */
    public static ShapePathBuilder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // Checks whether the path overlaps the corner path at the given index;
    // the path is replaced by the intersection.
    private boolean hasIntersection(Path path, int cornerIndex) {
        intersectPath.reset();
        // The corner outline is rebuilt in bounds coordinates here so that the incoming edge path
        // can be intersected with it.
        corners[cornerIndex].applyToPath(
            edgeMatrices[cornerIndex], intersectPath);

        RectF pathBounds = new RectF();
        path.computeBounds(pathBounds, true);
        intersectPath.computeBounds(pathBounds, true);
        path.op(intersectPath, Path.Op.INTERSECT);
        path.computeBounds(pathBounds, true);
        return !pathBounds.isEmpty() || (pathBounds.width() > 1 && pathBounds.height() > 1);
    }

    // Builds the corner path for the given index and its transform onto the bounds.
    private void addCorner(
            PathParams params,
            int cornerIndex,
            float[] dashWidth
    ) {
        // With dashWidth given, each corner gets a fixed side treatment from
        // dashWidth[cornerIndex], so the array needs at least four entries. A null dashWidth uses
        // the appearance's own side treatments.
        SideTreatment sideTreatment =
                dashWidth == null ?
                        getSideTreatment(cornerIndex, params.shapeAppearance) :
                        new FixedSideTreatment(dashWidth[cornerIndex]);

        getCornerTreatment(cornerIndex, params.shapeAppearance).buildCornerPath(
            corners[cornerIndex],
            90f, params.interpolation, params.bounds, sideTreatment);

        float edgeAngle = getRotation(cornerIndex);
        edgeMatrices[cornerIndex].reset();
        setCornerPoint(cornerIndex, params.bounds, tmpPoint);

        Matrix cornerMatrix = edgeMatrices[cornerIndex];
        PointF point = tmpPoint;
        cornerMatrix.setTranslate(point.x, point.y);
        // preRotate after setTranslate makes the matrix rotate a local point first and then move
        // it onto the corner point.
        edgeMatrices[cornerIndex].preRotate(edgeAngle);
    }

    // Places the transform of the following edge at the end of the corner path.
    private void setCornerMatrix(int cornerIndex) {
        // The edge frame starts where the corner segment ends, mapped into bounds coordinates, and
        // shares the corner's rotation.
        tmpPoints[0] = corners[cornerIndex].getEndX();
        tmpPoints[1] = corners[cornerIndex].getEndY();
        edgeMatrices[cornerIndex].mapPoints(tmpPoints);
        float edgeAngle = getRotation(cornerIndex);
        cornerMatrices[cornerIndex].reset();
        Matrix corner = cornerMatrices[cornerIndex];
        float[] points = tmpPoints;
        corner.setTranslate(points[0], points[1]);
        cornerMatrices[cornerIndex].preRotate(edgeAngle);
    }

    /**
     * Builds the path without per-corner dash widths, so the side treatments come from the
     * appearance.
     */
    public void getPathWithListener(
            ShapeAppearance shapeAppearance,
            float interpolation,
            RectF bounds,
            PathListener listener,
            Path cornerPath
    ) {
        buildPath(shapeAppearance, /* dashWidth= */ null, interpolation, bounds, listener,
            cornerPath);
    }

    public void getPath(
            ShapeAppearance shapeAppearance,
            float interpolation,
            RectF bounds,
            Path cornerPath
    ) {
        getPathWithListener(shapeAppearance, interpolation, bounds, /* listener= */ null,
            cornerPath);
    }

    /**
     * The caller's path is rewound first, so any previous contents are replaced and not added to.
     */
    public void buildPath(
            ShapeAppearance appearance,
            float[] dashWidth,
            float interpolation,
            RectF bounds,
            PathListener listener,
            Path path
    ) {
        path.rewind();
        edgePath.rewind();
        rectPath.rewind();
        rectPath.addRect(bounds, Path.Direction.CW);
        PathParams params = new PathParams(appearance, interpolation, bounds, listener, path);
        // Build all corner paths and their transforms first.
        for (int cornerIndex = 0; cornerIndex < 4; cornerIndex++) {
            // Both passes must stay separate, because appendCorner for index i reads the start and
            // matrix of corner i+1, which has to be built already; for index 3 that is corner 0.
            addCorner(params, cornerIndex, dashWidth);
            setCornerMatrix(cornerIndex);
        }
        // Then append each corner followed by the edge to the next corner.
        for (int i = 0; i < 4; i++) {
            appendEdge(params, i);
            appendCorner(params, i);
        }
        path.close();
        edgePath.close();
        // Edges that had to be clipped were collected separately; merge them in.
        if (!edgePath.isEmpty()) {
            // The union is skipped when no edge needed clipping, leaving the single loop in
            // params.path untouched.
            path.op(edgePath, Path.Op.UNION);
        }
    }

    /**
     * Returns the side treatment for each corner, using the same clockwise index order as the
     * corners.
     */
    SideTreatment getSideTreatment(
            int polygonCornerIndex,
            ShapeAppearance shapeAppearance
    ) {
        switch (polygonCornerIndex) {
            case 0:
                return shapeAppearance.getTopRightSideTreatment();
            case 1:
                return shapeAppearance.getBottomRightSideTreatment();
            case 2:
                return shapeAppearance.getBottomLeftSideTreatment();
            case 3:
                return shapeAppearance.getTopLeftSideTreatment();
            default:
                return shapeAppearance.getTopRightSideTreatment();
        }
    }

    /** Receives the corner and edge paths as they are added to the shape path. */
    public interface PathListener {
        /** Called after a corner path was added. */
        void onCornerPathCreated(
                PathSegment cornerPath,
                Matrix transform,
                int polygonCornerIndex);

        /** Called after an edge path was added. */
        void onEdgePathCreated(
                PathSegment edgePath,
                Matrix transform,
                int polygonCornerIndex);
    }

    /**
     * Groups one build's inputs with the output path, so the helpers need only a single argument.
     */
    static final class PathParams {

        public final ShapeAppearance shapeAppearance;
        public final float interpolation;
        public final RectF bounds;
        public final PathListener listener;
        public final Path path;

        PathParams(
                ShapeAppearance shapeAppearance,
                float interpolation,
                RectF bounds,
                PathListener listener,
                Path path
        ) {
            this.listener = listener;
            this.shapeAppearance = shapeAppearance;
            this.interpolation = interpolation;
            this.bounds = bounds;
            this.path = path;
        }
    }

    private abstract static class InstanceHolder {
        static final ShapePathBuilder INSTANCE =
                new ShapePathBuilder();
    }
}
