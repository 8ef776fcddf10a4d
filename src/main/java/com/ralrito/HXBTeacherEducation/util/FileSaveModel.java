/*
 * Persists three lists to fixed files under external storage with Java serialization, one file per
 * list: a chat list, a teacher chat list and a CommonListVo list. Each save method makes the
 * parent directories through createFile and makeDir, then overwrites its file with the whole list.
 * Each read method makes sure the file exists and deserializes through openObjectInput, which
 * rejects classes outside java.* and this app's package. Any failure during a read falls back to
 * an empty list. A save and read pair share one path constant, so a list must be read back by the
 * pair that wrote it.
 */
package com.ralrito.HXBTeacherEducation.util;

import android.os.Environment;

import com.ralrito.HXBTeacherEducation.vo.CommonListVo;
import com.ralrito.HXBTeacherEducation.vo.ListMegInfoVo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件读写
 */
public class FileSaveModel {
    /**
     * Path of the chat list file, shared by saveChat and readCht; the teacher and CommonListVo
     * lists use their own files, so the three lists never overwrite one another.
     */
    private static final String mModelPath = Environment
            .getExternalStorageDirectory()
            + File.separator
            + "/K12/chatlist.txt";
    // 加一个老师的列表
    private static final String mTeacherModelPath = Environment
            .getExternalStorageDirectory()
            + File.separator
            + "/K12/chattlist.txt";

    // CommonListVo型的列表
    private static final String mStringModelPath = Environment
            .getExternalStorageDirectory()
            + File.separator
            + "/K12/stringlist.txt";

    /**
     * 创建文件
     */
    public static boolean createFile(File fileName) throws IOException {
        // Parent directories are made only for a missing file; createNewFile returns true only
        // when it creates the file and false when it already existed, and the callers here ignore
        // that result.
        if (!fileName.exists()) {
            makeDir(fileName.getParentFile());
        }
        return fileName.createNewFile();
    }

    /**
     * 创建目录
     */
    public static void makeDir(File dir) {
        // Recurses up to the first ancestor that exists, then each mkdir runs on the way back
        // down, so a missing chain of folders is built from the top; mkdir's result is ignored.
        if (!dir.getParentFile().exists()) {
            makeDir(dir.getParentFile());
        }
        dir.mkdir();
    }

    /**
     * 只还原本应用及 java.* 中的类
     */
    private static ObjectInputStream openObjectInput(FileInputStream fis) throws IOException {
        // Every class named in the stream is checked by isAllowedClass before it is loaded; a
        // rejected name aborts readObject with InvalidClassException, which the read methods catch
        // as an IOException.
        return new ObjectInputStream(fis) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                if (!isAllowedClass(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "unexpected class");
                }
                return super.resolveClass(desc);
            }
        };
    }

    private static boolean isAllowedClass(String name) {
        String type = name;
        // Array names carry one '[' per dimension, e.g. "[[I" or "[Ljava.lang.String;", and all
        // leading brackets are stripped before the test.
        boolean isArray = type.startsWith("[");
        while (type.startsWith("[")) {
            type = type.substring(1);
        }
        if (isArray) {
            // A single character left after the brackets is a primitive element code, so "[I"
            // becomes "I" and is accepted.
            if (type.length() == 1) {
                return true;
            }
            // Object arrays wrap the element class as L...;, so "[Ljava.lang.String;" reduces to
            // "java.lang.String" before the prefix test.
            if (type.startsWith("L") && type.endsWith(";")) {
                type = type.substring(1, type.length() - 1);
            }
        }
        // Plain names are tested unchanged, so ArrayList passes through the java. prefix and the
        // vo classes through the app package, while a name from any other package is rejected.
        return type.startsWith("java.") || type.startsWith("com.ralrito.HXBTeacherEducation.");
    }

    /**
     * Writes the whole list as one serialized object and replaces earlier content, because
     * FileOutputStream truncates the file. Errors are only printed, so the caller cannot tell
     * whether the save worked.
     */
    public static void saveChat(ArrayList<ListMegInfoVo> msgInfoList) {
        FileOutputStream fos = null;
        ObjectOutputStream objOout = null;
        File file = new File(mModelPath);
        try {
            createFile(file);
            fos = new FileOutputStream(file);
            objOout = new ObjectOutputStream(fos);
            objOout.writeObject(msgInfoList);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the object stream flushes its buffer into fos, so it is closed before
                // fos; both closes are skipped when the path is not a regular file.
                if (file.isFile()) {
                    if (objOout != null) {
                        objOout.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the stored list, or a new empty list when the file is empty, unreadable or holds a
     * rejected class, or when anything else fails.
     */
    public static ArrayList<ListMegInfoVo> readCht() {
        ArrayList<ListMegInfoVo> msgList = new ArrayList<ListMegInfoVo>();

        FileInputStream fis = null;
        ObjectInputStream obj = null;
        File file = new File(mModelPath);
        try {
            // On first use this creates an empty file; the ObjectInputStream constructor then
            // reaches end of file while reading the stream header and throws an EOFException, and
            // the empty list is returned.
            createFile(file);
            if (file.isFile() && file.exists()) {
                fis = new FileInputStream(file);
                obj = openObjectInput(fis);
                // The cast is unchecked; if the file holds an object that is not a list, the
                // ClassCastException lands in the Throwable branch and the empty list comes back.
                msgList = (ArrayList<ListMegInfoVo>) obj.readObject();
            }
            if (file.isFile()) {
                obj.close();
                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其他异常忽略，返回当前列表
        } finally {
            try {
                // fis is closed here as well so that it is released on every exception path;
                // closing an already closed FileInputStream has no effect.
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return msgList;
    }

    /**
     * Same steps as saveChat, but writes to the teacher list file so that the two chat lists are
     * stored apart.
     */
    public static void saveTeacherChat(ArrayList<ListMegInfoVo> msgInfoList) {
        FileOutputStream fos = null;
        ObjectOutputStream objOout = null;
        File file = new File(mTeacherModelPath);
        try {
            createFile(file);
            fos = new FileOutputStream(file);
            objOout = new ObjectOutputStream(fos);
            objOout.writeObject(msgInfoList);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (file.isFile()) {
                    if (objOout != null) {
                        objOout.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the teacher list file with the same empty-list fallback as readCht.
     */
    public static ArrayList<ListMegInfoVo> readTeacherCht() {
        ArrayList<ListMegInfoVo> msgList = new ArrayList<ListMegInfoVo>();

        FileInputStream fis = null;
        ObjectInputStream obj = null;
        File file = new File(mTeacherModelPath);
        try {
            createFile(file);
            if (file.isFile() && file.exists()) {
                fis = new FileInputStream(file);
                obj = openObjectInput(fis);
                msgList = (ArrayList<ListMegInfoVo>) obj.readObject();
            }
            if (file.isFile()) {
                obj.close();
                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其他异常忽略，返回当前列表
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return msgList;
    }


    /**
     * Stores CommonListVo items in the third file; any List is accepted, but its concrete class
     * must itself pass isAllowedClass when it is read back.
     */
    public static void saveString(List<CommonListVo> msgInfoList) {
        FileOutputStream fos = null;
        ObjectOutputStream objOout = null;
        File file = new File(mStringModelPath);
        try {
            createFile(file);
            fos = new FileOutputStream(file);
            objOout = new ObjectOutputStream(fos);
            objOout.writeObject(msgInfoList);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (file.isFile()) {
                    if (objOout != null) {
                        objOout.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the CommonListVo file and returns a List rather than an ArrayList, with the same
     * fallback as readCht.
     */
    public static List<CommonListVo> readString() {
        List<CommonListVo> msgList = new ArrayList<CommonListVo>();

        FileInputStream fis = null;
        ObjectInputStream obj = null;
        File file = new File(mStringModelPath);
        try {
            createFile(file);
            if (file.isFile() && file.exists()) {
                fis = new FileInputStream(file);
                obj = openObjectInput(fis);
                msgList = (List<CommonListVo>) obj.readObject();
            }
            if (file.isFile()) {
                obj.close();
                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其他异常忽略，返回当前列表
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return msgList;
    }
}
