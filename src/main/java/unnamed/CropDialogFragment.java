/*
 * Bottom-sheet dialog that lets the user crop a bitmap given beforehand and passes a 512×512
 * result to a callback. The setters return this so calls can be chained. They must be called
 * before the views are created, because setupViews hands sourceBitmap to the CropView at that
 * point. Cancel closes the sheet without calling the callback; Done scales the crop, reports it,
 * then closes the sheet.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import net.syronix.channels.CropView;
import net.syronix.mql5channels.R;

public class CropDialogFragment extends BaseBottomSheetFragment {

    private CropView cropView;
    private Bitmap sourceBitmap;
    private ResultCallback resultCallback;

    private void setupViews(){
        cropView = (CropView) findView(R.id.cropView);
        // Reads sourceBitmap at view-creation time, so setting it later has no effect on the view
        // that is already shown.
        cropView.setSource(sourceBitmap);

        findView(R.id.cancelButton).setOnClickListener(this::onCancelClicked);
        findView(R.id.doneButton).setOnClickListener(this::onDoneClicked);
    }

    private void onCancelClicked(View v){
        dismiss();
    }

    private void onDoneClicked(View v){
        finishWithResult();
    }

    private void finishWithResult(){
        Bitmap result = cropView.getResult();
        if(result != null) {
            // The crop is stretched to a fixed 512×512 whatever its aspect ratio. For example, a
            // 300×600 crop becomes 512×512 and is squashed vertically.
            final int resultSize = 512;
            try {
                result = Bitmap.createScaledBitmap(
                        result, resultSize, resultSize, true
                );
            }
            catch (OutOfMemoryError e){
                e.printStackTrace();
                System.gc();
                result = Bitmap.createScaledBitmap(
                        result, resultSize, resultSize, true
                );
            }
        }

        // A null crop skips scaling and is still passed to the callback as null.
        if(resultCallback != null){
            resultCallback.onResult(result);
        }

        dismiss();
    }

    public CropDialogFragment setSourceBitmap(Bitmap bitmap){
        this.sourceBitmap = bitmap;
        return this;
    }

    public CropDialogFragment setResultCallback(ResultCallback callback){
        this.resultCallback = callback;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Dragging is switched off once the sheet is shown, so swipe gestures cannot pull the
        // sheet down while the user is cropping.
        dialog.setOnShowListener(sheet -> {
            if(sheet instanceof BottomSheetDialog) {
                ((BottomSheetDialog) sheet).getBehavior().setDraggable(false);
            }
        });
        return dialog;
    }

    @Override
    protected int getLayoutId(){
        return R.layout.crop_dialog;
    }

    @Override
    public String getFragmentName(){
        return CropDialogFragment.class.getSimpleName();
    }

    @Override
    protected void onViewCreatedContent(){
        setupViews();
    }

}
