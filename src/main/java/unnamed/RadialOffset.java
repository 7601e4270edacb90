package unnamed;

public final class RadialOffset implements OffsetModifier {
    private final float centerX;
    private final float centerY;

    public RadialOffset(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    // Difference between the requested offset and the angle swept from the start to the point at t
    private final float angleError(DensityScope c, float startAngle, float offset, float t) {
        long point = c.pointAt(t);
        // The angle around the centre, minus the start angle, is wrapped into one full turn so it
        // cannot go negative. Its gap to offset is what gets minimised.
        return Math.abs(AngleMath.wrap(AngleMath.angle(PackedOffset.getX(point) - this.centerX, PackedOffset.getY(point) - this.centerY) - startAngle, AngleMath.fullTurn()) - offset);
    }

    @Override
    public float findProgress(DensityScope c, float offset) {
        float startAngle = AngleMath.angle(c.startX() - this.centerX, c.startY() - this.centerY);

        // Searches t in [0, 1] whose angle from the start best matches the offset
        return AngleMath.findMinimum(0.0f, 1.0f, 1e-5f, t -> angleError(c, startAngle, offset, t));
    }

    @Override
    public float sweepAngle(DensityScope c) {
        float sweep = AngleMath.wrap(AngleMath.angle(c.endX() - this.centerX, c.endY() - this.centerY) - AngleMath.angle(c.startX() - this.centerX, c.startY() - this.centerY), AngleMath.fullTurn());
        // Sweeps within 1e-4 of a full turn collapse to 0, so coinciding start and end points give
        // no sweep rather than a full circle.
        return sweep > AngleMath.fullTurn() - 1.0E-4f ? 0.0f : sweep;
    }
}
