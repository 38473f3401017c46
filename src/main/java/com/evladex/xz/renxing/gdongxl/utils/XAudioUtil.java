package com.evladex.xz.renxing.gdongxl.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.InputStream;

public class XAudioUtil {
    static byte[] buffer=null;
    static String tag="xin";
    static int pcmlen=0;
    public static void playWav(InputStream fis){
        try{

            buffer=new byte[1024*2048];
            int len=fis.read(buffer);
            Log.i(tag, "fis len="+len);
            Log.i(tag, "0:"+(char)buffer[0]);

            // little-endian data chunk length at offset 40
            pcmlen=0;
            pcmlen+=buffer[0x2b]&0xff;
            pcmlen=pcmlen*256+(buffer[0x2a]&0xff);
            pcmlen=pcmlen*256+(buffer[0x29]&0xff);
            pcmlen=pcmlen*256+(buffer[0x28]&0xff);

            int channel=(int)buffer[23];
            channel=channel*256+buffer[22];

            int bits=(int)buffer[0x23];
            bits=bits*256+buffer[0x22];

            Log.i(tag, "pcmlen="+pcmlen+",channel="+channel+",bits="+bits);
            AudioTrack at=new AudioTrack(AudioManager.STREAM_MUSIC,44100,channel,
                    AudioFormat.ENCODING_PCM_16BIT, pcmlen, AudioTrack.MODE_STATIC);

            at.write(buffer, 0x2c,pcmlen);
            Log.i(tag, "write 1...");
            at.play();
            Log.i(tag, "play 1...");
        }catch(Exception e){
            e.printStackTrace();
            Log.e(tag, e.getLocalizedMessage());
        }
    }
}
