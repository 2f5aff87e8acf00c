/*
 * Holds an immutable set of fetch timing values made through the nested Builder, which takes a
 * timestamp up front and starts every other value at zero. Equality and hashing cover all five
 * fields, so settings built from the same values compare and hash equal.
 */
package app.schedule;

public class FetchSettings {

  private final long timestampMillis;
  private final int retryCount;
  private final float factor;
  private final long delayMillis;
  private final long expiryMillis;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    FetchSettings fetchSettings = (FetchSettings) o;
    if (timestampMillis != fetchSettings.timestampMillis) return false;
    if (retryCount != fetchSettings.retryCount) return false;
    // Float.compare treats NaN as equal to itself and 0.0f and -0.0f as different, unlike ==.
    if (Float.compare(fetchSettings.factor, factor) != 0) return false;
    if (delayMillis != fetchSettings.delayMillis) return false;
    return expiryMillis == fetchSettings.expiryMillis;
  }

  @Override
  public int hashCode() {
    // Each long is folded into an int by xoring its high and low halves; a timestamp of 4294967296
    // (1L << 32) hashes to 1.
    int result = (int) (timestampMillis ^ (timestampMillis >>> 32));
    result = 31 * result + retryCount;
    // -0.0f != +0.0f is false, so both zeros contribute 0 here.
    result = 31 * result + (factor != +0.0f ? Float.floatToIntBits(factor) : 0);
    result = 31 * result + (int) (delayMillis ^ (delayMillis >>> 32));
    result = 31 * result + (int) (expiryMillis ^ (expiryMillis >>> 32));
    return result;
  }

  private FetchSettings(Builder builder) {
    this.timestampMillis = builder.timestampMillis;
    this.retryCount = builder.retryCount;
    this.factor = builder.factor;
    this.delayMillis = builder.delayMillis;
    this.expiryMillis = builder.expiryMillis;
  }

  public static final class Builder {

    private final long timestampMillis;
    private int retryCount;
    private float factor;
    private long delayMillis;
    private long expiryMillis;

    /**
     * Only the timestamp is fixed at construction; the setters return this for chaining.
     */
    public Builder(long timestampMillis) {
      this.timestampMillis = timestampMillis;
      this.retryCount = 0;
      this.factor = 0f;
      this.delayMillis = 0;
      this.expiryMillis = 0;
    }

    public FetchSettings build() {
      return new FetchSettings(this);
    }

    public Builder setExpiryMillis(final long expiryMillis) {
      this.expiryMillis = expiryMillis;
      return this;
    }

    public Builder setRetryCount(final int retryCount) {
      this.retryCount = retryCount;
      return this;
    }
  }
}
