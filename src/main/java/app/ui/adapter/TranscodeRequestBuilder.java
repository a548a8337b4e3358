package app.ui.adapter;

/**
 * Binds the builder's self type to this class so chained calls return TranscodeRequestBuilder.
 */
public final class TranscodeRequestBuilder<TranscodeType>
      extends BaseRequestBuilder<TranscodeRequestBuilder<TranscodeType>, TranscodeType> {}
