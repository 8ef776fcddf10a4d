package com.ralrito.HXBTeacherEducation.util.cliputils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Clips videos and grabs frames with the ffmpeg program (found on the PATH). Every method waits
 * for ffmpeg and calls the ShellCallback on the calling thread, so callers run it off the UI
 * thread. Status lines reach shellOut with runs of spaces collapsed to one, so the 7th token is
 * "time=hh:mm:ss.xx" as the callers' progress parsers expect.
 */
public class FFmpegController {

    private static final String FFMPEG = "ffmpeg";

    private final Context mContext;
    private final File mWorkDir;

    /**
     * @param workDir folder for ffmpeg's own files (the watermark picture); made if missing
     */
    public FFmpegController(Context context, File workDir) {
        mContext = context;
        mWorkDir = workDir;
        if (!workDir.exists()) {
            workDir.mkdirs();
        }
    }

    /**
     * Copies the part of in that starts at in.startTime and lasts out.duration seconds to
     * out.path, with out's codecs. mix keeps the sound; without it the clip is silent.
     */
    public void clipVideo(Clip in, Clip out, boolean mix, ShellUtils.ShellCallback sc)
            throws IOException, InterruptedException {
        List<String> cmd = start(in);
        if (out.duration > 0) {
            cmd.add("-t");
            cmd.add(seconds(out.duration));
        }
        if (out.videoCodec != null) {
            cmd.add("-c:v");
            cmd.add(out.videoCodec);
        }
        if (!mix) {
            cmd.add("-an");
        } else if (out.audioCodec != null) {
            cmd.add("-c:a");
            cmd.add(out.audioCodec);
        }
        cmd.add(out.path);
        run(cmd, sc);
    }

    /**
     * Writes the frame at time seconds of in to the picture out.path (e.g. "12.jpg").
     */
    public void clipjpg(Clip in, Clip out, int time, ShellUtils.ShellCallback sc)
            throws IOException, InterruptedException {
        run(frameCommand(in.path, String.valueOf(time), out.path), sc);
    }

    /**
     * Same as clipjpg.
     */
    public void clipjpg2(Clip in, Clip out, int time, ShellUtils.ShellCallback sc)
            throws IOException, InterruptedException {
        clipjpg(in, out, time, sc);
    }

    /**
     * Copies in to out.path with the app's icon laid over its top left corner.
     */
    public void whater(Clip in, Clip out, ShellUtils.ShellCallback sc)
            throws IOException, InterruptedException {
        File mark = new File(mWorkDir, "watermark.png");
        if (!mark.exists()) {
            Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),
                    mContext.getApplicationInfo().icon);
            FileOutputStream fos = new FileOutputStream(mark);
            try {
                icon.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } finally {
                fos.close();
            }
        }
        List<String> cmd = start(in);
        cmd.add("-i");
        cmd.add(mark.getAbsolutePath());
        cmd.add("-filter_complex");
        cmd.add("overlay=10:10");
        if (out.duration > 0) {
            cmd.add("-t");
            cmd.add(seconds(out.duration));
        }
        if (out.audioCodec != null) {
            cmd.add("-c:a");
            cmd.add(out.audioCodec);
        }
        cmd.add(out.path);
        run(cmd, sc);
    }

    /**
     * The frame of the video at path nearest to time microseconds, or null if there is none.
     */
    public static Bitmap getVideoFrame(String path, long time) throws IOException, InterruptedException {
        File pic = File.createTempFile("frame", ".png");
        try {
            ShellUtils.execute(frameCommand(path, seconds(time / 1000000.0), pic.getAbsolutePath()), null);
            if (pic.length() == 0) {
                return null;
            }
            byte[] data = new byte[(int) pic.length()];
            DataInputStream dis = new DataInputStream(new FileInputStream(pic));
            try {
                dis.readFully(data);
            } finally {
                dis.close();
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } finally {
            pic.delete();
        }
    }

    private static List<String> frameCommand(String video, String atSeconds, String picture) {
        List<String> cmd = new ArrayList<String>();
        cmd.add(FFMPEG);
        cmd.add("-y");
        cmd.add("-ss");
        cmd.add(atSeconds);
        cmd.add("-i");
        cmd.add(video);
        cmd.add("-frames:v");
        cmd.add("1");
        cmd.add("-update");
        cmd.add("1");
        cmd.add(picture);
        return cmd;
    }

    private static List<String> start(Clip in) {
        List<String> cmd = new ArrayList<String>();
        cmd.add(FFMPEG);
        cmd.add("-y");
        if (in.startTime != null) {
            cmd.add("-ss");
            cmd.add(in.startTime);
        }
        cmd.add("-i");
        cmd.add(in.path);
        return cmd;
    }

    private static String seconds(double s) {
        return String.format(Locale.US, "%.3f", s);
    }

    private static void run(List<String> cmd, final ShellUtils.ShellCallback sc)
            throws IOException, InterruptedException {
        ShellUtils.execute(cmd, new ShellUtils.ShellCallback() {
            @Override
            public void shellOut(String shellLine) {
                sc.shellOut(shellLine.trim().replaceAll(" +", " "));
            }

            @Override
            public void processComplete(int exitValue) {
                sc.processComplete(exitValue);
            }
        });
    }
}
