/*
 * Shows a form for one field report event. onCreate fills the form either from the parcelled
 * EventModel or with today's date, loads the event names from MasterDao into the spinner, and
 * wires the date and time fields to picker dialogs. The pickers write formatted text back into the
 * fields, and Save copies that text unchanged into a new EventModel that goes back to the caller.
 * Nothing is validated, so empty times or remarks are returned as "".
 */
package oblelin.divemarine;

import SQLiteHelper.MasterDao;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Adds a field report event, or edits the one passed as "EVENT_MODEL". Save returns RESULT_OK with
 * "EVENT_DETAILS": date dd-MMM-yyyy, times HH:mm ("" when not set), the event name chosen from the
 * master event list, and remarks. A new event has id "".
 */
public class AddEventActivity extends AppCompatActivity {
    EditText edtEventDate, edtTimeCommenced, edtTimeCompleted, edtEventRemarks;
    Spinner spnEvent;
    /**
     * Stays "" for a new event. An incoming model with a null id is also stored as "", so the
     * returned EventModel never carries a null id.
     */
    String eventId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_event_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Event");

        edtEventDate = (EditText) findViewById(R.id.edtEventDate);
        edtTimeCommenced = (EditText) findViewById(R.id.edtTimeCommenced);
        edtTimeCompleted = (EditText) findViewById(R.id.edtTimeCompleted);
        edtEventRemarks = (EditText) findViewById(R.id.edtEventRemarks);
        spnEvent = (Spinner) findViewById(R.id.spnEvent);

        // Fetched fresh on each onCreate; the list may gain one extra entry below before it backs
        // the adapter.
        ArrayList<String> eventList = new MasterDao(this).fetchEventList();
        String eventDescription = "";

        EventModel eventModel = getIntent().getParcelableExtra("EVENT_MODEL");
        if (eventModel != null) {
            eventId = eventModel.getId() == null ? "" : eventModel.getId();
            edtEventDate.setText(eventModel.getEventDate());
            edtTimeCommenced.setText(eventModel.getTimeCommenced());
            edtTimeCompleted.setText(eventModel.getTimeCompleted());
            edtEventRemarks.setText(eventModel.getRemarks());
            if (eventModel.getEventDescription() != null) {
                eventDescription = eventModel.getEventDescription();
            }
        } else {
            // Formatted with the device's default locale, as are showDatePicker's parse and
            // format, so the month abbreviation and its parsing agree while the locale is
            // unchanged.
            edtEventDate.setText(new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime()));
        }
        // An event whose name is no longer in the master list keeps that name as a choice.
        if (!eventDescription.isEmpty() && !eventList.contains(eventDescription)) {
            // Inserted at index 0 so the spinner can show the stored name. For example, an event
            // saved under a name later removed from the master list appears first and is selected.
            eventList.add(0, eventDescription);
        }
        ArrayAdapter<String> eventAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, eventList);
        eventAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnEvent.setAdapter(eventAdapter);
        if (!eventDescription.isEmpty()) {
            // indexOf runs after the insertion, so it finds the name whether it came from the
            // master list or was just added. A new event keeps the spinner's default first item.
            spnEvent.setSelection(eventList.indexOf(eventDescription));
        }

        edtEventDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        edtTimeCommenced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(edtTimeCommenced);
            }
        });
        edtTimeCompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(edtTimeCompleted);
            }
        });
    }

    private void showDatePicker() {
        final SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(edtEventDate.getText().toString()));
        } catch (ParseException e) {
            // Not a date yet: start from today.
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, like Calendar.MONTH, so they pass straight
                // through. Month 2 with day 5 formats as 05-Mar plus the year under an English
                // locale. The time of day left in chosen is never shown.
                Calendar chosen = Calendar.getInstance();
                chosen.set(year, month, dayOfMonth);
                edtEventDate.setText(format.format(chosen.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showTimePicker(final EditText editText) {
        Calendar calendar = Calendar.getInstance();
        try {
            // Parsing HH:mm sets only the hour and minute, on a default date; only those two
            // fields are read back for the dialog.
            calendar.setTime(new SimpleDateFormat("HH:mm").parse(editText.getText().toString()));
        } catch (ParseException e) {
            // Not set yet: start from the current time.
        }
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Zero-padded 24-hour text: hour 9, minute 5 gives 09:05. Locale.US keeps the
                // digits ASCII, so the HH:mm parse above can read the value back.
                editText.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes without setResult, so the caller receives RESULT_CANCELED and no
                // EVENT_DETAILS.
                finish();
                return true;
            case R.id.actionItem:
                // Null when the spinner has no items, for instance an empty master list with no
                // stored name; the event name is then sent as "".
                Object selectedEvent = spnEvent.getSelectedItem();
                EventModel eventModel = new EventModel(eventId,
                        edtTimeCommenced.getText().toString(),
                        edtTimeCompleted.getText().toString(),
                        edtEventDate.getText().toString(),
                        selectedEvent == null ? "" : selectedEvent.toString(),
                        edtEventRemarks.getText().toString());
                Intent data = new Intent();
                data.putExtra("EVENT_DETAILS", eventModel);
                setResult(RESULT_OK, data);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
