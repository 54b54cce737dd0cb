/*
 * Lets a signed-in user pick a gallery image, crop it when a crop app is present, and publish it
 * with typed text as a post under the "NewBlogs" node. Tapping the image opens the gallery chooser
 * with request 2. Its result stores the picked uri and launches a crop with request 1, whose
 * result shows the cropped bitmap. Tapping upload sends the file at the stored uri to Firebase
 * Storage, then writes a PostNewBlogs record with the file's download URL under a fresh push key.
 * The camera permission is requested when the screen is created.
 */
package com.renvenia.zepbusiness.androidapp;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renvenia.zepbusiness.androidapp.Database.PostNewBlogs;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UploaddatafromClient extends AppCompatActivity {
    EditText answervalue;
    Button submit;
    /**
     * These come from the intent extras "uid" and "id"; id names the Community entry that sendans
     * makes an answer key under.
     */
    String ansid;
    String id;
    Intent intent;

    ImageView postimage;
    Button upload;
    EditText postcon;
    /**
     * The storage folder and the database node share the name "NewBlogs", so uploaded files and
     * their post records sit under roots of the same name.
     */
    StorageReference storageReference;
    DatabaseReference databaseReference;
    private static final int RequestPermissionCode = 1;
    /**
     * This is the image to upload. It is set from the gallery pick and may be replaced by the crop
     * result; PostNewFeed does nothing while it is null.
     */
    Uri uri;
    private static final int PICK_Request = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploaddatafrom_client);

        answervalue = findViewById(R.id.sumitanswer);
        submit = findViewById(R.id.sendans);
        intent = getIntent();
        ansid = intent.getStringExtra("uid");
        id = intent.getStringExtra("id");
        postimage = findViewById(R.id.postimage);
        postcon = findViewById(R.id.postcontent);
        upload = findViewById(R.id.upload);

        storageReference = FirebaseStorage.getInstance().getReference("NewBlogs");
        databaseReference = FirebaseDatabase.getInstance().getReference("NewBlogs");
        // This runs on every creation of the activity, so the request or the rationale toast can
        // appear again after a rotation.
        EnableRuntimePermission();
        postimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetImageFromGallery();
            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostNewFeed();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendans();
            }
        });

    }

    private void sendans() {

        // A signed-in user is needed, since getUid is called on the current user without a check;
        // push().getKey() only makes a new unique key locally and writes nothing.
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        String userid = firebaseUser.getUid();
        DatabaseReference communityReference = FirebaseDatabase.getInstance().getReference("Community");
        String answerid = communityReference.child(id).child("answers").push().getKey();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the camera request code is handled; the toast reports whether the single permission
        // asked for was granted.
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length> 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(),"permission granted",Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(getApplicationContext(),"permission granted fail",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    private void EnableRuntimePermission(){
        // shouldShowRequestPermissionRationale is true after the user has denied the request
        // before, and then only a toast is shown; otherwise the camera permission is requested and
        // the answer comes to onRequestPermissionsResult.
        if(ActivityCompat.shouldShowRequestPermissionRationale(
                UploaddatafromClient.this,
                Manifest.permission.CAMERA)){
            Toast.makeText(getApplicationContext(),"get permission automatically",Toast.LENGTH_SHORT).show();
        }
        else{
            ActivityCompat.requestPermissions(UploaddatafromClient.this,new String[]{Manifest.permission.CAMERA},RequestPermissionCode);
        }
    }
    /**
     * Asks for a 180x180 crop at 4:3 with return-data, so the cropped bitmap comes back in the
     * result extras under "data". The result arrives with request code 1. Without an app that
     * crops, the picked image is shown as it is.
     */
    private void ImageCropFunction() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", true);
        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            // With no crop handler, the picked uri is loaded straight into the preview and stays
            // as picked for the upload.
            Glide.with(this).load(uri).into(postimage);
        }
    }
    public void GetImageFromGallery(){
        // The chooser wraps an ACTION_PICK on external images; its result comes back to
        // onActivityResult with request code 2.
        startActivityForResult(
                Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                ), "Select Image From Gallery"), 2);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 0 && requestCode == RESULT_OK){
            ImageCropFunction();
        }
        else if(requestCode == 2){
            // When no data comes back, the stored uri and the preview are left as they were.
            if(data != null){
                uri = data.getData();
                // The crop reads the uri just picked, so the field must be set before
                // ImageCropFunction runs.
                ImageCropFunction();
            }
        }
        else if(requestCode == 1 && data != null){
            Bundle bundle = data.getExtras();
            // A crop that answers only the bitmap keeps the picked image's uri for the upload.
            if (data.getData() != null) {
                uri = data.getData();
            }
            if (bundle != null) {
                // This bitmap is what the crop's return-data extra asked for. It only changes the
                // preview; the upload still uses uri.
                Bitmap bitmap = bundle.getParcelable("data");
                postimage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * This maps the content type the resolver reports for the uri to a file extension, e.g.
     * "image/png" gives "png"; with no known mapping the result is null.
     */
    public String getExtension(Uri uri){
        ContentResolver cr = getContentResolver();
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        return mimeTypeMap.getExtensionFromMimeType(cr.getType(uri));
    }

    public void PostNewFeed(){
        if(uri != null){
            // The file name is the current millisecond count plus the extension, e.g. 1000.png
            // when the clock reads 1000 ms; a null extension is appended as the text "null".
            final StorageReference ref = storageReference.child(System.currentTimeMillis()+"."+getExtension(uri));
            // The success, failure and progress listeners all attach to the same upload task; only
            // a failure of the upload itself is shown to the user.
            ref.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(final UploadTask.TaskSnapshot taskSnapshot) {
                    // The download URL is fetched only after the upload succeeds, because the file
                    // must be stored before it has one.
                    taskSnapshot.getStorage().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            Toast.makeText(getApplicationContext(),"Sucess",Toast.LENGTH_SHORT).show();
                            // push().getKey() gives a new, time-ordered unique key. It is used
                            // both as the child name and inside the record, so each post holds its
                            // own key.
                            String uploadId = databaseReference.push().getKey();
                            String imageUrl = uri.toString();
                            // Arguments are positional: the author's uid, the push key, the time
                            // of posting, the post text, and the image URL.
                            String time = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date());
                            // The time string has the day, the short month name, the year and a
                            // 12-hour clock with AM/PM in the device locale. The post text is read
                            // here, when the URL arrives, not when upload was tapped.
                            PostNewBlogs post = new PostNewBlogs(FirebaseAuth.getInstance().getCurrentUser().getUid(),uploadId, time, postcon.getText().toString(), imageUrl);
                            // setValue writes the whole record at NewBlogs/<key>, serialized by
                            // Firebase from the PostNewBlogs object.
                            databaseReference.child(uploadId).setValue(post);
                        }
                    });
                }
            })    .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // The storage exception's message is the toast text.
                    Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot snapshot) {

                        }
                    });
        }
    }

}
