/*
 * Glide TransitionOptions subtype with no members of its own, typed on TranscodeType.
 */
package app.ui.adapter;

import com.bumptech.glide.TransitionOptions;

public final class TranscodeRequestBuilder<TranscodeType>
      extends TransitionOptions<TranscodeRequestBuilder<TranscodeType>, TranscodeType> {}
