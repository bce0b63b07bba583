package com.github.branetec.collapsible.calendar;

public final class R {
    public static final class attr {
        public static final int calendarViewStyle = 2130903116;
        public static final int ccv_allowStateChange = 2130903117;
        public static final int ccv_arrowColor = 2130903118;
        public static final int ccv_boldHeaderText = 2130903119;
        public static final int ccv_boldWeekDayText = 2130903120;
        public static final int ccv_dayTextColor = 2130903121;
        public static final int ccv_disableSwipe = 2130903122;
        public static final int ccv_eventIndicatorColor = 2130903123;
        public static final int ccv_headerTextColor = 2130903124;
        public static final int ccv_nextArrowSrc = 2130903125;
        public static final int ccv_noHeader = 2130903126;
        public static final int ccv_prevArrowSrc = 2130903127;
        public static final int ccv_selectedDayBackgroundColor = 2130903128;
        public static final int ccv_selectedDayTextColor = 2130903129;
        public static final int ccv_showInactiveDays = 2130903130;
        public static final int ccv_smallHeader = 2130903131;
        public static final int ccv_spanYears = 2130903132;
        public static final int ccv_state = 2130903133;
        public static final int ccv_weekDayTextColor = 2130903134;
        public static final int state_current = 2130903438;
    }
    
    public static final class color {
        public static final int colorPrimary = 2131034160;
        public static final int selectedDateShadow = 2131034238;
    }
    
    public static final class drawable {
        public static final int bg_current_date = 2131165284;
        public static final int bg_indicator = 2131165286;
        public static final int bg_selected_date = 2131165287;
        public static final int ic_arrow_left = 2131165346;
        public static final int ic_arrow_right = 2131165347;
    }
    
    public static final class id {
        public static final int day_view_indicator = 2131230822;
        public static final int day_view_text = 2131230823;
        public static final int days = 2131230824;
        public static final int header = 2131230894;
        public static final int month = 2131231010;
        public static final int next = 2131231017;
        public static final int prev = 2131231038;
        public static final int primaryItem = 2131231039;
        public static final int selection_title = 2131231079;
        public static final int textView = 2131231110;
        public static final int title = 2131231122;
        public static final int week = 2131231188;
        public static final int weeks = 2131231189;
    }
    
    public static final class layout {
        public static final int calendar_layout = 2131361829;
        public static final int day_layout = 2131361845;
        public static final int week_layout = 2131361928;
    }
    
    public static final class string {
        public static final int time_next = 2131558520;
        public static final int time_prev = 2131558521;
    }
    
    public static final class style {
        public static final int CalendarStyle = 2131624112;
        public static final int CalendarTheme = 2131624113;
    }
    
    public static final class styleable {
        public static final int[] CollapsibleCalendarView = { 2130903117, 2130903118, 2130903119, 2130903120, 2130903121, 2130903122, 2130903123, 2130903124, 2130903125, 2130903126, 2130903127, 2130903128, 2130903129, 2130903130, 2130903131, 2130903132, 2130903133, 2130903134 };
        public static final int CollapsibleCalendarView_ccv_allowStateChange = 0;
        public static final int CollapsibleCalendarView_ccv_arrowColor = 1;
        public static final int CollapsibleCalendarView_ccv_boldHeaderText = 2;
        public static final int CollapsibleCalendarView_ccv_boldWeekDayText = 3;
        public static final int CollapsibleCalendarView_ccv_dayTextColor = 4;
        public static final int CollapsibleCalendarView_ccv_disableSwipe = 5;
        public static final int CollapsibleCalendarView_ccv_eventIndicatorColor = 6;
        public static final int CollapsibleCalendarView_ccv_headerTextColor = 7;
        public static final int CollapsibleCalendarView_ccv_nextArrowSrc = 8;
        public static final int CollapsibleCalendarView_ccv_noHeader = 9;
        public static final int CollapsibleCalendarView_ccv_prevArrowSrc = 10;
        public static final int CollapsibleCalendarView_ccv_selectedDayBackgroundColor = 11;
        public static final int CollapsibleCalendarView_ccv_selectedDayTextColor = 12;
        public static final int CollapsibleCalendarView_ccv_showInactiveDays = 13;
        public static final int CollapsibleCalendarView_ccv_smallHeader = 14;
        public static final int CollapsibleCalendarView_ccv_spanYears = 15;
        public static final int CollapsibleCalendarView_ccv_state = 16;
        public static final int CollapsibleCalendarView_ccv_weekDayTextColor = 17;
        public static final int[] day = { 2130903438 };
        public static final int day_state_current = 0;
    }
}
