/*
 * Gives each thread its own fresh ResultValue, created through createValue on that thread's first
 * get; subclasses may override createValue.
 */
package app.core;

class ResultHolderThreadLocal extends ThreadLocal {
  final ResultHolder.ResultFactory factory;

  ResultHolderThreadLocal(ResultHolder.ResultFactory factory) {
    this.factory = factory;
  }

  @Override
  protected Object initialValue() {
    return createValue();
  }

  protected ResultHolder.ResultFactory.ResultValue createValue() {
    return new ResultHolder.ResultFactory.ResultValue();
  }
}
