/*
 * Reads a text stream of JSON objects from a body-composition device, passes each complete object
 * to the callback and answers some of them with the stored user data. The run loop keeps one
 * StringBuilder of characters. It drops line breaks and tabs, and ignores characters until a '{'
 * starts a message. When no input is pending and the buffered text begins with '{' and ends with
 * '}', handleData parses it and the buffer is cleared. handleData picks one branch per message by
 * key: a message with height is answered with the gender JSON, and one with gender is answered
 * with the age JSON, so setUserInfo must be called before these exchanges.
 */
package com.galdadex.library;

import android.os.SystemClock;

import org.json.JSONObject;

import device.nibp.DeviceIoThread;

public class BodyFatDataReader extends DeviceIoThread {

        /**
         * May be null; every branch in handleData checks it before calling.
         */
        public BODYFAT_SH500.BODYFAT_SH500Callback callback;

        /**
         * Holds the object parsed from the most recent message, replaced whenever parsing
         * succeeds, even if a later key lookup then fails.
         */
        public JSONObject json;
        public String tag = BodyFatDataReader.class.getSimpleName();
        /**
         * These defaults are what gets sent if setUserInfo was never called; the build methods
         * write both as decimal text.
         */
        public int gender = 1;
        public int age = 25;

        public BodyFatDataReader(BODYFAT_SH500.BODYFAT_SH500Callback callback, IOReaderSender sender) {
            this.callback = callback;
            this.sender = sender;
        }

        public void setUserInfo(int gender, int age) {
            this.gender = gender;
            this.age = age;
        }

        public final String buildAgeJson() {
            // With age 25 this returns {"age":"25"}, so the number is sent as a quoted string.
            return String.format("{\"age\":\"%d\"}", age);
        }

        public final String buildGenderJson() {
            return String.format("{\"gender\":\"%d\"}", gender);
        }

        @Override
        public void transmit(byte[] buffer) {
            super.transmit(buffer);
        }

        @Override
        public void terminate() {
            super.terminate();
        }

        @Override
        public void run() {
            super.run();
            // json data type
            StringBuilder builder = new StringBuilder("");
            while (!terminated) {
                // data package
                int temp = 0;
                if (paused) {
                    SystemClock.sleep(1000);
                    continue;
                }
                // A message is examined only once pending input has run out; if the text is not
                // yet a full {...} object, the loop keeps waiting and appends more later.
                if (pendingCount() == 0) {
                    String data = builder.toString();
                    // json
                    if (data.indexOf("{") == 0 && data.lastIndexOf("}") == data.length() - 1) {
                        handleData(data);
                        // Emptying the builder lets the next '{' start a new message, because the
                        // leading-brace rule below depends on an empty builder.
                        builder.setLength(0);
                    }
                    continue;
                }

                temp = takeValue();
                // A message starts with its brace, so bytes before one are passed over.
                if (temp == 0x0d || temp == 0x0a || temp == 0x09 || (builder.length() == 0 && temp != '{'))
                    continue;
                // Each value is cast to a char, so one byte becomes one character and multi-byte
                // UTF-8 text is not reassembled.
                builder.append((char) temp);
            }
        }

        public final void handleData(String packageData) {
            DLog.e(tag, "packageData: " + packageData);
            // A message completed while paused is dropped, since run clears the buffer after this
            // call either way.
            if(paused)
                return;
            try {
                json = new JSONObject(packageData);
                // Branches are tried in this order on the raw text, so a message holding both
                // height and impedance is handled as the first kind only; the key names also match
                // when they appear inside values.
                if (packageData.contains("height")) {
                    // The callback fires before the reply. A missing height, weight or bmi makes
                    // getString throw, which skips both the callback and the gender reply.
                    if (callback != null)
                        callback.onValue_One(json.getString("height"), json.getString("weight"), json.getString("bmi"));
                    transmitText(buildGenderJson());

                    // {"gender":"1"}
                } else if (packageData.contains("gender")) {
                    if (callback != null)
                        callback.onValue_Two(json.getString("gender"));
                    transmitText(buildAgeJson());

                    // {"age":"20"}
                } else if (packageData.contains("age")) {
                    if (callback != null)
                        callback.onValue_Three(json.getString("age"));
                } else if (packageData.contains("impedance")) {
                    // Every key below is required: one missing key throws before the callback, so
                    // a partial result is never delivered.
                    String impedance = json.getString("impedance");
                    String impedanceCodeName = json.getString("impedanceCodeName");

                    String fatPercent = json.getString("fatPercent");
                    String fatAssess = json.getString("fatAssess");
                    String fatRange = json.getString("fatRange");

                    String waterPercent = json.getString("waterPercent");
                    String waterKg = json.getString("waterKg");
                    String waterAssess = json.getString("waterAssess");
                    String waterRange = json.getString("waterRange");

                    String muscleKg = json.getString("muscleKg");
                    String muscleAssess = json.getString("muscleAssess");
                    String muscleRange = json.getString("muscleRange");

                    String boneKg = json.getString("boneKg");
                    String boneAssess = json.getString("boneAssess");
                    String boneRange = json.getString("boneRange");

                    String bmr = json.getString("bmr");
                    String bmrAssess = json.getString("bmrAssess");
                    String bmrRange = json.getString("bmrRange");
                    String vfal = json.getString("vfal");

                    String vfalAssess = json.getString("vfalAssess");
                    String vfalRange = json.getString("vfalRange");
                    String bodyAge = json.getString("bodyAge");

                    String proteinPercent = json.getString("proteinPercent");
                    String proteinAssess = json.getString("proteinAssess");
                    String proteinRange = json.getString("proteinRange");
                    String unit = json.getString("unit");

                    if (callback != null)
                        callback.onValue_Four(impedance, impedanceCodeName, fatPercent, fatAssess, fatRange, waterPercent, waterKg,
                                waterAssess, waterRange, muscleKg, muscleAssess, muscleRange, boneKg, boneAssess, boneRange,
                                bmr, bmrAssess, bmrRange, vfal, vfalAssess, vfalRange, bodyAge, proteinPercent, proteinAssess,
                                proteinRange, unit);
                }

            } catch (Exception e) {
                // Parse and key errors are only printed here; run still clears the buffer
                // afterwards.
                e.printStackTrace();
            }

        }

    }
