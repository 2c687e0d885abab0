/*
 * STAND-IN for NewbieGuide 2.x's HighlightOptions: what goes with one highlight (a decoration
 * listener, a guide layout beside it and a click listener for it).
 */
package guide.model;

import android.view.View;

import guide.listener.OnHighlightDrewListener;

public class HighlightOptions {
    public OnHighlightDrewListener onHighlightDrewListener;
    public RelativeGuide relativeGuide;
    public View.OnClickListener onClickListener;

    public static class Builder {
        private final HighlightOptions options = new HighlightOptions();

        public Builder setOnHighlightDrewListener(OnHighlightDrewListener listener) {
            options.onHighlightDrewListener = listener;
            return this;
        }

        public Builder setRelativeGuide(RelativeGuide guide) {
            options.relativeGuide = guide;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            options.onClickListener = listener;
            return this;
        }

        public HighlightOptions build() {
            return options;
        }
    }
}
