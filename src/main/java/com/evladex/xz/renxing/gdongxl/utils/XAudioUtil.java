/*
 * Plays a WAV stream once through a static-mode AudioTrack. The whole stream is read into a shared
 * static buffer, and the format fields come from the fixed offsets of a canonical 44-byte header.
 * The PCM data after the header is then written to the track and played, and a marker at the last
 * frame releases the track when playback ends.
 */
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

            // Reads at most 2 MiB, and anything beyond is dropped; each call replaces the static
            // buffer, and the stream is not closed here.
            buffer=new byte[1024*2048];
            int len=0;
            int n;
            while(len<buffer.length&&(n=fis.read(buffer,len,buffer.length-len))>0){
                len+=n;
            }
            Log.i(tag, "fis len="+len);
            Log.i(tag, "0:"+(char)buffer[0]);

            // little-endian data chunk length at offset 40
            pcmlen=0;
            // Bytes are combined from the highest offset down, e.g. 0x10 0x27 0x00 0x00 at
            // 0x28..0x2B gives 0x2710 = 10000.
            pcmlen+=buffer[0x2b]&0xff;
            pcmlen=pcmlen*256+(buffer[0x2a]&0xff);
            pcmlen=pcmlen*256+(buffer[0x29]&0xff);
            pcmlen=pcmlen*256+(buffer[0x28]&0xff);
            // Clamps to the bytes actually read after the header, e.g. 10044 bytes read with a
            // declared 20000 gives 10000.
            if(pcmlen>len-0x2c) pcmlen=len-0x2c;

            // Sample rate comes from offsets 0x18..0x1B, built the same way.
            int rate=buffer[0x1b]&0xff;
            rate=rate*256+(buffer[0x1a]&0xff);
            rate=rate*256+(buffer[0x19]&0xff);
            rate=rate*256+(buffer[0x18]&0xff);

            // Channel count is read from offsets 22-23 and bits per sample from 0x22-0x23. Any
            // channel count other than 2 is played as mono, and any width other than 8 bits as
            // 16-bit.
            int channel=(int)buffer[23];
            channel=channel*256+buffer[22];

            int bits=(int)buffer[0x23];
            bits=bits*256+buffer[0x22];

            Log.i(tag, "pcmlen="+pcmlen+",channel="+channel+",bits="+bits);
            int channelConfig=channel==2?AudioFormat.CHANNEL_OUT_STEREO:AudioFormat.CHANNEL_OUT_MONO;
            int encoding=bits==8?AudioFormat.ENCODING_PCM_8BIT:AudioFormat.ENCODING_PCM_16BIT;
            // Bytes per frame, e.g. stereo 16-bit gives 4, so 10000 PCM bytes put the end marker
            // at frame 2500.
            int frameSize=channel*bits/8;
            // In static mode the track's buffer is sized to the PCM length, and the data must be
            // written before play is called.
            AudioTrack at=new AudioTrack(AudioManager.STREAM_MUSIC,rate,channelConfig,
                    encoding, pcmlen, AudioTrack.MODE_STATIC);
            at.setNotificationMarkerPosition(pcmlen/frameSize);
            at.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener(){
                @Override
                public void onMarkerReached(AudioTrack track){
                    // Releases the native track when the final frame is reached, since the method
                    // keeps no reference to it.
                    track.release();
                }
                @Override
                public void onPeriodicNotification(AudioTrack track){
                }
            });

            at.write(buffer, 0x2c,pcmlen);
            Log.i(tag, "write 1...");
            at.play();
            Log.i(tag, "play 1...");
        }catch(Exception e){
            // Any failure, including I/O or track setup errors, is only logged and nothing plays.
            e.printStackTrace();
            Log.e(tag, e.getLocalizedMessage());
        }
    }
}
