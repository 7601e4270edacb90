package unnamed;

/** ハッシュ値計算を行うクラスです。 */
public class HashBuilder {

  /** 現在のハッシュ値（初期値は1） */
  private int hash;

  /** コンストラクタ */
  public HashBuilder() {
    this.hash = 1;
  }

  /**
   * オブジェクトを追加します。
   *
   * @param obj 追加するオブジェクト
   * @return ハッシュビルダー
   */
  public HashBuilder add(Object obj) {
    this.hash = (this.hash * 31) + (obj == null ? 0 : obj.hashCode());
    return this;
  }

  /**
   * ハッシュ値を返します。
   *
   * @return 計算結果
   */
  public int build() {
    return this.hash;
  }

  /**
   * ブール値を追加します。
   *
   * @param z 追加するブール値
   * @return ハッシュビルダー
   */
  public final HashBuilder addBoolean(boolean z) {
    this.hash = (this.hash * 31) + (z ? 1 : 0);
    return this;
  }
}
