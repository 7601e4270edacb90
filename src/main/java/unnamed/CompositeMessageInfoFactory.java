/*
 * Routes message-info requests to the first of its factories that reports support for the type,
 * checking with b before calling a on that same factory.
 */
package unnamed;

/** 複数のファクトリからメッセージ情報のインスタンスを取得するクラス */
final class CompositeMessageInfoFactory implements os3 {

  /** 複数ファクトリクラスオブジェクト */
  private final os3[] factories;

  /**
   * {@code factories}を元にし、ファクトリを生成します。
   *
   * @param factories 複数のファクトリ
   */
  CompositeMessageInfoFactory(os3... factories) {
    // The array is kept as passed; it must hold at least two factories, since both methods index
    // positions 0 and 1.
    this.factories = factories;
  }

  /**
   * メッセージタイプに基づいてメッセージ情報を作成します。
   * 先頭の2つのファクトリのみを参照します。
   *
   * @param messageType メッセージタイプ
   * @return 初期化されたメッセージ情報
   */
  @Override
  public final ns3 a(Class messageType) {
    for (int i = 0; i < 2; i++) {
      os3 factory = factories[i];
      if (factory.b(messageType)) {
        return factory.a(messageType);
      }
    }
    // Reached when neither of the two factories supports the type.
    throw new UnsupportedOperationException(
        "No factory is available for message type: " + messageType.getName());
  }

  /**
   * 指定されたメッセージタイプがサポートされているかどうかを判定します。
   * 先頭の2つのファクトリのみを参照します。
   *
   * @param messageType メッセージタイプのクラス
   * @return サポートされていればtrueを、そうでなければfalseを返します。
   */
  @Override
  public final boolean b(Class messageType) {
    for (int i = 0; i < 2; i++) {
      if (factories[i].b(messageType)) {
        return true;
      }
    }
    return false;
  }
}
