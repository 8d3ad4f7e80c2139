/*
 * Shows a custom dialog that cannot be cancelled, with a title and a path line. If data contains
 * "http", the confirm button reads "Download" and opens data as a URI in a viewer activity.
 * Otherwise it reads "Ok" and just closes the dialog, and Cancel dismisses it in every case.
 */
package com.obdetec.weatherforecast.weatherforecast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obdetec.weatherforecast.R;

public class ViewDialog {

    public void showDialog(Context context, String path, String title, String data) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialogbox_otp);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));


        final TextView txtFilePathNotification = dialog.findViewById(R.id.text_title);
        final TextView txtFilePath = dialog.findViewById(R.id.txt_file_path);
        txtFilePath.setText(path);
        txtFilePathNotification.setText(title);


        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnOkay = dialog.findViewById(R.id.btn_okay);
        if(data.contains("http")){
            btnOkay.setText("Download");
        } else {
            btnOkay.setText("Ok");
        }
        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the Download path the dialog stays open after the viewer starts. A launch
                // error, such as no activity able to handle the URI, is only logged.
                if(data.contains("http")){
                    try {
                        Log.d("TAGGGG", "WORKING" + "\n" + data);
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                        // context should be an Activity. Without FLAG_ACTIVITY_NEW_TASK, starting
                        // from another kind of context throws, and the catch below only logs it.
                        browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();

    }

}
