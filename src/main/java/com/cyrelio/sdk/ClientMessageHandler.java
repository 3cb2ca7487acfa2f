/*
 * Handler on the client's looper that turns numbered messages into changes on the shared
 * KaerReadClient: connection open and close, a failure that returns IDCardItem(3), incoming text,
 * and an upgrade file's download result. Incoming text is AES-decrypted with the client's key when
 * encryptType is 6891, then passed on. A failure there either stores 37 in latchResult and cancels
 * the latch, or returns IDCardItem(37).
 */
package com.cyrelio.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyrelio.sdk.utils.AESSecurity;
import com.cyrelio.sdk.utils.LogUtils;

class ClientMessageHandler extends Handler {
   final KaerReadClient client;

   public ClientMessageHandler(KaerReadClient client, Looper looper) {
      super(looper);
      this.client = client;
   }

   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch(msg.what) {
      case 32:
         LogUtils.i("websocket open");
         client.latchResult = 2;
         KaerReadClient.access$4900(this.client, this.client.account, this.client.password);
         // STATE becomes 2 after open and 0 after close or failure; the callback gets 1 on open
         // and 2 on close.
         this.client.STATE = 2;
         if (this.client.clientCallback != null) {
            this.client.clientCallback.onConnectChange(1);
         }
         break;
      case 33:
         this.client.STATE = 0;
         LogUtils.i("websocket close");
         if (this.client.clientCallback != null) {
            this.client.clientCallback.onConnectChange(2);
         }
         if (client.workThread != null) {
            // quitSafely lets already queued messages finish before the looper stops; nulling the
            // field keeps a later close from quitting it again.
            client.workThread.quitSafely();
            client.workThread = null;
         }
         break;
      case 34:
         this.client.STATE = 0;
         this.client.returnData(new IDCardItem(3));
         break;
      case 35:
         try {
            String content = msg.obj.toString();
            String decontent;
            if (client.encryptType == 6891) {
               decontent = AESSecurity.decrypt(content, client.aesKey);
            } else {
               decontent = content;
            }
            LogUtils.i("收到数据");
            KaerReadClient.access$5100(this.client, decontent);
         } catch (Exception e) {
            LogUtils.e("onMessage " + e.getMessage());
            e.printStackTrace();
            // With latchResult nonzero, as it is after open sets it to 2, the error goes into
            // latchResult; otherwise it is delivered as data.
            if (client.latchResult != 0) {
               client.latchResult = 37;
               this.client.cancelLatch();
            } else {
               this.client.returnData(new IDCardItem(37));
            }
         }
         break;
      case 4097:
         LogUtils.i("升级文件下载成功 ");
         (new UpdateDataTask(this.client)).execute(new String[]{msg.obj.toString(), String.valueOf(1024)});
         break;
      case 4098:
         LogUtils.e("升级文件下载失败 ");
         client.updateHandler.obtainMessage(4100, msg.obj.toString()).sendToTarget();
      }

   }
}
