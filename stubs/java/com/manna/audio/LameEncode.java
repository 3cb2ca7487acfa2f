package com.manna.audio;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

/**
 * Stand-in for the vendor's native LAME wrapper (com.manna.audio.LameEncode), which is not
 * served. Its one caller, tx.FetalHeartDisplayManager.startConvertMP3File, runs init, then
 * encoder per block of 16-bit PCM, then flush. The encoding is done by the served pure-Java LAME
 * port jump3r (de.sciss:jump3r), driven through its mp3 package so that no javax.sound is needed.
 */
public class LameEncode {

    private static Lame lame;
    private static LameGlobalFlags gfp;

    /**
     * @param inSampleRate PCM sample rate in Hz (LAME resamples rates MP3 has not got)
     * @param channels     1 = mono
     * @param bitRate      MP3 bit rate in kbit/s
     * @param quality      LAME quality, 0 (best) to 9
     */
    public static synchronized void init(int inSampleRate, int channels, int bitRate, int quality) {
        lame = new Lame();
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets p = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        p.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, ver);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);

        gfp = lame.lame_init();
        gfp.num_channels = channels;
        gfp.in_samplerate = inSampleRate;
        gfp.mode = channels == 1 ? MPEGMode.MONO : MPEGMode.JOINT_STEREO;
        gfp.brate = bitRate;
        gfp.quality = quality;
        gfp.bWriteVbrTag = false;
        id3.id3tag_init(gfp);
        gfp.write_id3tag_automatic = false;
        lame.lame_init_params(gfp);
    }

    /**
     * Encodes the first samples values of pcm (mono) into mp3.
     *
     * @return the number of MP3 bytes written to mp3, or a negative LAME error
     */
    public static synchronized int encoder(short[] pcm, byte[] mp3, int samples) {
        int[] in = new int[samples];
        for (int i = 0; i < samples; i++) {
            in[i] = pcm[i] << 16;
        }
        return lame.lame_encode_buffer_int(gfp, in, in, samples, mp3, 0, mp3.length);
    }

    /**
     * Writes out the frames LAME still holds and ends the stream.
     *
     * @return the number of MP3 bytes written to mp3
     */
    public static synchronized int flush(byte[] mp3) {
        int n = lame.lame_encode_flush(gfp, mp3, 0, mp3.length);
        lame.lame_close(gfp);
        return n;
    }
}
