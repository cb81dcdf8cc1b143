/*
 * Adds a product entry to the chat input's extension panel. A tap opens NewChoiceProductActivity
 * with extra "from" set to "chat". When that returns RESULT_OK with a Product, a
 * RichContentMessage built from it is sent to the current conversation. The HandlerThread is
 * started in the constructor and backs mUploadHandler, so sends run one at a time off the main
 * thread.
 */
package com.pribevan.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;

import com.pribevan.R;
import com.pribevan.bean.Product;
import com.pribevan.ui.activity.NewChoiceProductActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.message.RichContentMessage;

public class ProductProvider extends InputProvider.ExtendProvider {

    /**
     * Request code passed to startActivityForResult when the product picker is launched.
     */
    private static final int REQUEST_PRODUCT_LIST = 1;
    HandlerThread mWorkThread = new HandlerThread("RongProduct");
    Handler mUploadHandler;

    public ProductProvider(RongContext context) {
        super(context);
        mWorkThread.start();
        mUploadHandler = new Handler(mWorkThread.getLooper());
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.ic_rm_product);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return context.getString(R.string.rm_product);
    }

    @Override
    public void onPluginClick(View view) {
        Intent intent = new Intent(getContext(), NewChoiceProductActivity.class);
        intent.putExtra("from", "chat");
        startActivityForResult(intent, REQUEST_PRODUCT_LIST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("TAG", "1");
        // A cancelled or failed pick returns here without reaching super.onActivityResult.
        if (resultCode != Activity.RESULT_OK) {
            Log.e("TAG", "2");
            Log.e("TAG", "resultCode=" + resultCode);
            return;
        }

        if (data == null) {
            Log.e("TAG", "3");

            return;
        }
        // The picker is expected to return a Serializable Product under the key "product"; if it
        // is missing, nothing is sent, but super is still called.
        Product product = (Product) data.getSerializableExtra("product");
        if (product != null) {
            Log.e("TAG", "4");

            mUploadHandler.post(new MyRunnable(product));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class MyRunnable implements Runnable {

        Product mProduct;

        public MyRunnable(Product product) {
            mProduct = product;
        }

        @Override
        public void run() {
            // The content is the share text, a newline and the price label; for price 99 it ends
            // with "\n售价99元". The product id is also stored as the message extra.
            RichContentMessage richContentMessage = new RichContentMessage(mProduct.getTitle(), mProduct.getShareContent() + "\n售价" + mProduct.getPrice() + "元", mProduct.getShareLogo(), mProduct.getRrbxProductId());
            richContentMessage.setExtra(mProduct.getRrbxProductId());
            // If the IM client is not available, the product is dropped without any callback.
            if (RongIM.getInstance().getRongIMClient() != null) {
                // The conversation is read on the worker thread when the runnable runs, so the
                // message goes to whatever conversation is current at that moment; both callbacks
                // only log.
                RongIM.getInstance().getRongIMClient().sendMessage(getCurrentConversation().getConversationType(), getCurrentConversation().getTargetId(), richContentMessage, null, null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        Log.d("ExtendProvider", "onError--" + errorCode);

                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        Log.d("ExtendProvider", "onSuccess--" + integer);
                    }
                });
            }
        }

    }
}
