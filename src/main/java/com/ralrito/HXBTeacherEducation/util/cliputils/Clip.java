package com.ralrito.HXBTeacherEducation.util.cliputils;

/**
 * One media file, or one part of it, as FFmpegController reads or writes it.
 */
public class Clip {

    /** File path. */
    public String path;

    /** Start of the part, in seconds (e.g. "12"); null means from the beginning. */
    public String startTime;

    /** Length of the part, in seconds; 0 or less means up to the end. */
    public double duration;

    /** ffmpeg codec names for the output, e.g. "copy"; null lets ffmpeg choose. */
    public String audioCodec;

    public String videoCodec;

    public Clip() {
    }
}
