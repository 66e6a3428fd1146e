/* Stand-in for the repackaged image loader's transition; the stand-in shows images without one (null). */
package com.baijiayun.glide.request.transition;

public interface Transition<R> {
}
