package unnamed;

/** Viewing-condition parameters used for CAM16 color conversion. */
final class Cam16Parameters {
  static final Cam16Parameters DEFAULT =
      create(
          fh.c,
          (float) (fh.h(50f) * 63.66197723675813 / 100.0),
          50,
          2.0f,
          false);
  private final float n;
  private final float aw;
  private final float nbb;
  private final float ncb;
  private final float c;
  private final float nc;
  private final float[] rgbD;
  private final float fl;
  private final float flRoot;
  private final float z;

  private Cam16Parameters(
      float n,
      float aw,
      float nbb,
      float ncb,
      float c,
      float nc,
      float[] rgbD,
      float fl,
      float fLRoot,
      float z) {
    this.n = n;
    this.aw = aw;
    this.nbb = nbb;
    this.ncb = ncb;
    this.c = c;
    this.nc = nc;
    this.rgbD = rgbD;
    this.fl = fl;
    this.flRoot = fLRoot;
    this.z = z;
  }

  /**
   * Computes the general conditions of the view in which a color is being seen.
   *
   * @param whitePoint White point of the illuminant.
   * @param adaptingLuminance Luminance of the adapting field.
   * @param backgroundLstar Lightness of the background, L*.
   * @param surround Relative brightness of the surround of a color.
   * @param discounting True to use full adaptation instead of computing the degree of adaptation.
   */
  static Cam16Parameters create(
      float[] whitePoint,
      float adaptingLuminance,
      float backgroundLstar,
      float surround,
      boolean discounting) {

    // transform the white point with the conversion matrix
    float rW =
        fh.a[0][0] * whitePoint[0]
            + fh.a[0][1] * whitePoint[1]
            + fh.a[0][2] * whitePoint[2];
    float gW =
        fh.a[1][0] * whitePoint[0]
            + fh.a[1][1] * whitePoint[1]
            + fh.a[1][2] * whitePoint[2];
    float bW =
        fh.a[2][0] * whitePoint[0]
            + fh.a[2][1] * whitePoint[1]
            + fh.a[2][2] * whitePoint[2];

    float f = 0.8f + (surround / 10.0f);

    float c =
        (f >= 0.9)
            ? fh.d(0.59F, 0.69F, ((f - 0.9F) * 10.0F))
            : fh.d(0.525F, 0.59F, ((f - 0.8F) * 10.0F));

    float d =
        discounting
            ? 1.0f
            : f * (1.0f - ((1.0f / 3.6f) * (float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f)));
    d = (d > 1.0f) ? 1.0f : ((d < 0.0f) ? 0.0f : d);
    float nc = f;

    float[] rgbD = {
      d * (100.0f / rW) + 1.0f - d,
      d * (100.0f / gW) + 1.0f - d,
      d * (100.0f / bW) + 1.0f - d
    };

    float k = 1.0f / (5.0f * adaptingLuminance + 1.0f);
    float k4 = k * k * k * k;
    float k4F = 1.0f - k4;
    float fl = k4 * adaptingLuminance + 0.1f * k4F * k4F * (float) Math.cbrt(5.0 * adaptingLuminance);

    float n = fh.h(backgroundLstar) / whitePoint[1];
    float z = 1.48f + (float) Math.sqrt(n);
    float nbb = 0.725f / (float) Math.pow(n, 0.2);
    float ncb = nbb;

    float[] rgbAFactors = {
      (float) Math.pow((fl * rgbD[0] * rW) / 100.0, 0.42),
      (float) Math.pow((fl * rgbD[1] * gW) / 100.0, 0.42),
      (float) Math.pow((fl * rgbD[2] * bW) / 100.0, 0.42)
    };
    float[] rgbA = {
      (400.0f * rgbAFactors[0]) / (rgbAFactors[0] + 27.13f),
      (400.0f * rgbAFactors[1]) / (rgbAFactors[1] + 27.13f),
      (400.0f * rgbAFactors[2]) / (rgbAFactors[2] + 27.13f)
    };
    float aw = (2.0f * rgbA[0] + rgbA[1] + 0.05f * rgbA[2]) * nbb;

    return new Cam16Parameters(
        n, aw, nbb, ncb, c, nc, rgbD, fl, (float) Math.pow(fl, 0.25), z);
  }

  float getAw() {
    return this.aw;
  }

  float getC() {
    return this.c;
  }

  float getFl() {
    return this.fl;
  }

  float getFlRoot() {
    return this.flRoot;
  }

  float getN() {
    return this.n;
  }

  float getNbb() {
    return this.nbb;
  }

  float getNc() {
    return this.nc;
  }

  float getNcb() {
    return this.ncb;
  }

  float[] getRgbD() {
    return this.rgbD;
  }

  float getZ() {
    return this.z;
  }
}
