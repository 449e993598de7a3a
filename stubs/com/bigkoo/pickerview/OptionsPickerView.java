/* Stand-in for Android-PickerView 3.x's OptionsPickerView (the library is not served here): a dialog with one wheel
   of the options given to setPicker; on confirm the listener gets the picked index. */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder builder;
    private NumberPicker wheel1;

    OptionsPickerView(Builder builder) {
        super(builder.context, builder.style);
        this.builder = builder;
    }

    public void setPicker(List<T> options1Items) {
        wheelRow.removeAllViews();
        wheel1 = null;
        if (options1Items.isEmpty()) {
            return;
        }
        String[] texts = new String[options1Items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = options1Items.get(i) + builder.label1;
        }
        wheel1 = addWheel(0, texts.length - 1, Math.min(builder.option1, texts.length - 1), texts);
    }

    @Override
    void onSubmit(View v) {
        builder.listener.onOptionsSelect(wheel1 != null ? wheel1.getValue() : 0, 0, 0, v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private final Style style = new Style();
        private int option1;
        private String label1 = "";

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String text) {
            style.title = text;
            return this;
        }

        public Builder setContentTextSize(int size) {
            style.contentSize = size;
            return this;
        }

        /** The wheels are platform NumberPickers, whose divider keeps the platform's colour. */
        public Builder setDividerColor(int color) {
            return this;
        }

        /** option2 is for a second level, which a one-wheel picker does not have. */
        public Builder setSelectOptions(int option1, int option2) {
            this.option1 = option1;
            return this;
        }

        public Builder setBgColor(int color) {
            style.bgColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            style.titleBgColor = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            style.titleColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            style.cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            style.submitColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            style.textColorCenter = color;
            return this;
        }

        /** A NumberPicker shows the label on every row, so there is no centre-only mode. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            this.label1 = label1;
            return this;
        }

        /** The colour of the dimmed layer behind the picker. */
        public Builder setBackgroundId(int color) {
            style.backgroundColor = color;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<T>(this);
        }
    }
}
