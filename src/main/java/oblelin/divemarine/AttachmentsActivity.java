/*
 * Lets the user pick an image through the EasyImage library and lists each picked file as an
 * attachment. The floating button opens a chooser that includes the gallery. The result comes back
 * through onActivityResult, where EasyImage decodes it and reports it to a callback. That callback
 * appends a ReferenceModel, built from the file's path, name, MIME type and the current Singapore
 * time, to a list kept by this activity, then rebinds the list view.
 */
package oblelin.divemarine;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import helperClass.CommonFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class AttachmentsActivity extends AppCompatActivity {

    ListView lstAttachments;
    FloatingActionButton btnAddAttachment;
    ArrayList<ReferenceModel> attachmentsList;
    AttachmentsAdapter attachmentsAdapter;
    CommonFunctions commonFunctions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attachments_activity);

        lstAttachments = (ListView) findViewById(R.id.lstAttachments);
        btnAddAttachment = (FloatingActionButton) findViewById(R.id.btnAddAttachment);

        // Starts empty and grows by one entry per successful pick.
        attachmentsList = new ArrayList<>();
        commonFunctions = new CommonFunctions(AttachmentsActivity.this);

        btnAddAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last argument is the type value that EasyImage hands back to the callbacks
                // below; they do not read it.
                EasyImage.openChooserWithGallery(AttachmentsActivity.this, "Pick source", 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage checks the request code itself and routes the outcome to the callbacks below:
        // errors are only printed and a cancel changes nothing.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagesPicked(List<File> imagesFiles, EasyImage.ImageSource source, int type) {

                // Only the first file is used even if several come back, and an empty result adds
                // nothing.
                if (imagesFiles.size() > 0) {

                    String filePath = imagesFiles.get(0).getAbsolutePath();
                    String fileName = imagesFiles.get(0).getName();

                    // The MIME type derived from the path is what AttachmentsAdapter later uses to
                    // choose the row icon.
                    attachmentsList.add(new ReferenceModel("", commonFunctions.getMimeType(filePath), fileName,
                            filePath, commonFunctions.getCurrentSingaporeTime()));
                    // A new adapter is built over the same list on each pick, so the view redraws
                    // with all earlier entries plus the new one.
                    attachmentsAdapter = new AttachmentsAdapter(AttachmentsActivity.this, attachmentsList);
                    lstAttachments.setAdapter(attachmentsAdapter);
                }
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
            }
        });
    }
}
