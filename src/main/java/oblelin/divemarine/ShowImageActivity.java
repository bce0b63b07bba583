/*
 * Displays a picture sent by another screen as Base64 text in the "IMAGE" intent extra. It hides
 * the status bar and the action bar so the image fills the display.
 */
package oblelin.divemarine;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Shows the Base64 image passed as "IMAGE" full-screen. An empty or undecodable value leaves the
 * screen blank.
 */
public class ShowImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.show_image_activity);

        ImageView imgShowImage = (ImageView) findViewById(R.id.imgShowImage);
        String image = getIntent().getStringExtra("IMAGE");
        if (image != null) {
            try {
                // Base64.DEFAULT also accepts text that contains line breaks. For an empty string
                // or bytes that are not an image, decodeByteArray returns null, and setImageBitmap
                // then shows no picture.
                byte[] bytes = Base64.decode(image, Base64.DEFAULT);
                imgShowImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            } catch (IllegalArgumentException e) {
                // Base64.decode throws IllegalArgumentException on malformed text. The exception
                // is only printed, so the activity stays open with an empty view.
                e.printStackTrace();
            }
        }
    }
}
