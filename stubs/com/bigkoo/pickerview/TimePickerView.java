/* Stand-in for Android-PickerView 3.x's TimePickerView (the library is not served here): a dialog with one wheel for
   each of year, month, day, hour, minute, second that setType switches on, kept within setRangDate; on confirm the
   listener gets the picked date. */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder builder;
    private final Calendar start;
    private final Calendar end;
    private Calendar picked;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    TimePickerView(Builder builder) {
        super(builder.context, builder.style);
        this.builder = builder;
        start = builder.startDate;
        end = builder.endDate;
        picked = clamp(builder.date);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!builder.type[i]) {
                continue;
            }
            final int field = FIELDS[i];
            // Months are shown 1..12.
            final int offset = field == Calendar.MONTH ? 1 : 0;
            // Only the year wheel is held to setRangDate here: the month, day and time wheels
            // always span their whole calendar range, and clamp pulls the date back into the range
            // only on submit. The library's wheels, by contrast, narrow the months and days in the
            // first and last year of the range.
            int min = field == Calendar.YEAR ? start.get(Calendar.YEAR) : picked.getActualMinimum(field);
            int max = field == Calendar.YEAR ? end.get(Calendar.YEAR) : picked.getActualMaximum(field);
            wheels[i] = addWheel(min + offset, max + offset, picked.get(field) + offset, null);
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker wheel, int oldVal, int newVal) {
                    pick(field, newVal - offset);
                }
            });
        }
    }

    private void pick(int field, int value) {
        // The day is set last, cut to the length of the picked month.
        int day = field == Calendar.DAY_OF_MONTH ? value : picked.get(Calendar.DAY_OF_MONTH);
        picked.set(Calendar.DAY_OF_MONTH, 1);
        if (field != Calendar.DAY_OF_MONTH) {
            picked.set(field, value);
        }
        int lastDay = picked.getActualMaximum(Calendar.DAY_OF_MONTH);
        picked.set(Calendar.DAY_OF_MONTH, Math.min(day, lastDay));
        if (wheels[2] != null) {
            wheels[2].setMaxValue(lastDay);
            wheels[2].setValue(picked.get(Calendar.DAY_OF_MONTH));
        }
    }

    private Calendar clamp(Calendar date) {
        if (date.before(start)) {
            return (Calendar) start.clone();
        }
        if (date.after(end)) {
            return (Calendar) end.clone();
        }
        return (Calendar) date.clone();
    }

    @Override
    void onSubmit(View v) {
        builder.listener.onTimeSelect(clamp(picked).getTime(), v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private final Style style = new Style();
        private Calendar date = Calendar.getInstance();
        private Calendar startDate = new GregorianCalendar(1900, Calendar.JANUARY, 1);
        private Calendar endDate = new GregorianCalendar(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        private boolean[] type = {true, true, true, true, true, true};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setCancelText(String text) {
            style.cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            style.submitText = text;
            return this;
        }

        public Builder setContentSize(int size) {
            style.contentSize = size;
            return this;
        }

        public Builder setTitleSize(int size) {
            style.titleSize = size;
            return this;
        }

        public Builder setTitleText(String text) {
            style.title = text;
            return this;
        }

        public Builder setTitleColor(int color) {
            style.titleColor = color;
            return this;
        }

        /** The wheels are platform NumberPickers, whose divider keeps the platform's colour. */
        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setTextColorCenter(int color) {
            style.textColorCenter = color;
            return this;
        }

        /** A NumberPicker spaces its rows itself. */
        public Builder setLineSpacingMultiplier(float multiplier) {
            return this;
        }

        public Builder setTitleBgColor(int color) {
            style.titleBgColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            style.bgColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            style.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            style.cancelColor = color;
            return this;
        }

        public Builder gravity(int gravity) {
            style.gravity = gravity;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /** Which of year, month, day, hour, minute, second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** The wheels show no labels. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
