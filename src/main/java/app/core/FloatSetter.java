/*
 * Runnable that sets a pager layout's offset and restOffset to one stored value and clears its
 * animator reference.
 */
package app.core;

class FloatSetter implements Runnable {
    final CustomPagerLayout target;
    final float value;

    FloatSetter(CustomPagerLayout target, float value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        target.offset = value;
        target.restOffset = target.offset;
        target.animator = null;
    }
}
