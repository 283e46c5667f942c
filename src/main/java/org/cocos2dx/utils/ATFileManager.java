/*
 * File helpers for a Cocos2d-x game: making parent directories, locating storage roots, reading
 * asset files into strings with a charset guessed from a byte-order mark (optionally after XXTEA
 * decryption), copying assets or files, and draining input streams into files or strings with
 * progress callbacks. Asset and package-path methods use the static activity set by init, and the
 * copy and write paths call createDirs on the target before opening it. Most methods report
 * failure through a false, empty or null result and print the exception instead of throwing.
 */
package org.cocos2dx.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * File Utils
 */

public class ATFileManager {
    /**
     * Set by init; the asset readers check it, while getFilePath and copyFileFromAsserts use it
     * directly.
     */
    static Cocos2dxActivity mContext = null;

    // 初始化文件管理
    public static void init(Cocos2dxActivity context) {
        mContext = context;
    }

    /**************************************************************************
     *		功	能：确保文件路径指向的目录是有效的
     *		参	数：path - 文件的完整路径
     *		返	回：是否创建成功
     ***************************************************************************/
    public static boolean createDirs( String path )
    {
        // Keeps the text before the last slash as the directory, so "/a/b/c.txt" becomes "/a/b"
        // and "/a/b/" becomes "/a/b"; a path without any slash makes substring throw.
        if( path.lastIndexOf( '/' ) != path.length() )
        {
            path = path.substring( 0, path.lastIndexOf( '/' ) );
        }

        File file = new File( path );
        // An existing path counts as success even when it is a regular file.
        if( file.exists() == true )
            return true;

        // mkdirs also creates every missing parent; false means the directory chain could not be
        // made.
        return file.mkdirs();
    }

    public static String getInternalSDCardPath()
    {
        ATMountInfo.DevInfo mInfo = ATMountInfo.getInstance().getInternalInfo();
        // Returns "" when ATMountInfo reports no internal device.
        return mInfo == null ? "" : mInfo.getPath();
    }

    public static String getExternalSDCardPath()
    {
        ATMountInfo.DevInfo mInfo = ATMountInfo.getInstance().getExternalInfo();
        // Returns "" when ATMountInfo reports no external device.
        return mInfo == null ? "" : mInfo.getPath();
    }

    /**
     * Builds <external root>/<package>/<pathName> when external storage is mounted, else
     * /data/data/<package>/<pathName>, creating the directory when absent; pathName "cache" on a
     * mounted card gives a path ending in "<package>/cache".
     */
    public static String getFilePath( String pathName )
    {
        File file = null;
        try
        {
            String filePath =  "";
            //判断sdcard是否存在
            boolean sdCardExist = Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED );
            if( sdCardExist )// 如果sdcard存在
            {
                filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + mContext.getPackageName() + File.separator + pathName;
            } else // 如果不存在,获取内存中data/data目下的目录
            {
                filePath = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator + mContext.getPackageName() + File.separator + pathName;
            }
            file = new File( filePath );
            // The mkdirs result is not checked, so the path is returned whether or not creation
            // succeeded.
            if( !file.exists() && !file.isDirectory() )
            {
                file.mkdirs();
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Runs "mount" and returns the second space-separated column, the mount point, of the first
     * line mentioning fat or fuse; "" when no line matches or reading fails.
     */
    public static String getSDCardPath()
    {
        Process proc;
        try
        {
            proc = Runtime.getRuntime().exec( "mount" );

            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader( is );
            String line;
            Vector<String> mounts = new Vector<String>();
            BufferedReader br = new BufferedReader( isr );
            while( ( line = br.readLine() ) != null )
            {
                // Checked first, so a secure or asec mount is skipped even when it is fat or fuse.
                if( line.contains( "secure" ) || line.contains( "asec" ) )
                    continue;

                if( line.contains( "fat" ) )
                {
                    String columns[] = line.split( " " );
                    if( columns != null && columns.length > 1 )
                    {
                        mounts.add( columns[1] );
                    }
                }
                else if( line.contains( "fuse" ) )
                {
                    String columns[] = line.split( " " );
                    if( columns != null && columns.length > 1 )
                    {
                        mounts.add( columns[1] );
                    }
                }
            }
            br.close();
            proc.destroy();
            System.out.println( mounts );
            return mounts.size() > 0 ? mounts.firstElement() : "";
        }
        catch ( FileNotFoundException e )
        {
            e.printStackTrace();
        }
        catch ( IOException e )
        {
            e.printStackTrace();
        }

        return "";
    }

    // 根据文件头判断编码
    private static String codetype(byte[] head)
    {
        // A head shorter than four bytes is padded with zeros.
        byte[] codehead = new byte[4];
        System.arraycopy(head, 0, codehead, 0, Math.min(head.length, 4));
        // gb2312 is the fallback whenever no byte-order mark is recognised.
        String code = "gb2312";
        // Bytes are signed, so -1,-2 is FF FE, the little-endian UTF-16 mark; -2,-1 is FE FF, the
        // big-endian mark; -17,-69,-65 is EF BB BF, the UTF-8 mark.
        if (codehead[0] ==-1 && codehead[1]==-2) {

            code = "UTF-16";

        } else if (codehead[0]==-2 && codehead[1]==-1) {

            code = "Unicode";

        } else if (codehead[0] == -17 && codehead[1] == -69 && codehead[2]==-65) {

            code = "UTF-8";
        }
        return code;
    }
    // The whole stream is read, chunk by chunk, into one buffer.
    private static byte[] readWhole(InputStream in) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int len;
        // Stops at the first read returning 0 or -1; the stream is left open for the caller to
        // close.
        while ((len = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, len);
        }
        return bytes.toByteArray();
    }

    // 从assets里加载文件
    public static String readFileFromAssetsToString(String file)
    {
        // Returns "" before init or when the asset cannot be opened, read or decoded.
        if (mContext != null) {
            try {
                String s;
                InputStream in = mContext.getAssets().open(file);
                byte b[];
                b = readWhole(in);
                in.close();
                String type = codetype(b);
                // A file without a byte-order mark is decoded as gb2312.
                s = new String(b, type);
                return s;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    // 从assets里加载XXTEA加密的文件
    public static String readFileFromAssetsToString(String file, String password)
    {
        // Returns "" before init or on any read or decode failure.
        if (mContext != null) {
            try {
                String s;
                InputStream in = mContext.getAssets().open(file);
                byte b[];
                b = readWhole(in);
                in.close();
                // Decryption runs before charset detection, so the mark is looked for in the
                // plaintext; the password is turned into bytes with the platform default charset.
                b = XXTEA.decrypt(b, password.getBytes());
                String type = codetype(b);
                s = new String(b, type);
                return s;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    // 从assets拷贝文件到指定目录
    public static boolean copyFileFromAsserts(String fileName, String filePath)
    {
        // createDirs receives the destination file path and makes its parent directory; any
        // failure, including a call before init, returns false and may leave a partly written
        // file.
        try
        {
            createDirs( filePath );
            InputStream in = mContext.getAssets().open( fileName );
            FileOutputStream out = new FileOutputStream( filePath );
            byte[] data = new byte[1024];
            int c;
            while ((c = in.read(data)) > 0)
            {
                out.write( data, 0, c);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    // 复制文件
    public static boolean copyFile(String src, String dst)
    {
        try
        {
            // Same flow as the asset copy but reading a file on disk; an existing destination is
            // truncated and overwritten.
            createDirs( dst );
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);
            byte[] data = new byte[1024];
            int c;
            while ((c = in.read(data)) > 0)
            {
                out.write( data, 0, c);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    // 读取文件到string
    public static String readFileToString(String file)
    {
        // Returns "" when ATUtils gives null; bytes decode with the platform default charset,
        // without the byte-order-mark detection used for assets.
        byte[] b = ATUtils.getByteArrayFromFile(file);
        return b == null ? "" : new String(b);
    }

    /**写入文件**/
    @SuppressWarnings({ "null", "finally" })
    public static boolean inputstream2file(InputStream ins,String file,ATProcessListener process){
        // Returns true only after both streams close without error; the listener gets the running
        // byte total after each chunk, e.g. 2048, 4096, 5000 for a 5000-byte stream.
        boolean success = false;
        createDirs( file );
        try
        {
            OutputStream os = new FileOutputStream(file);
            byte[] buffer = new byte[2048];

            int len;
            int finish = 0;
            while((len = ins.read(buffer)) > 0) {
                os.write(buffer, 0, len);

                if (process != null) {
                    finish += len;
                    process.process(finish);
                }
            }

            os.close();
            ins.close();
            success = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return success;
        }
    }

    /**读取为字符串**/
    @SuppressWarnings({ "null", "finally" })
    public static String inputstream2String(InputStream ins,ATProcessListener process){
        // Returns null on any failure; otherwise the bytes decode with the platform default
        // charset, with progress reported the same way as in inputstream2file and the input stream
        // closed on success.
        String s=null;

        try
        {
            s = new String();
            ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];

            int len;
            int finish = 0;
            while((len = ins.read(buffer)) > 0) {
                outputstream.write(buffer, 0, len);

                if (process != null) {
                    finish += len;
                    process.process(finish);
                }
            }
            s = outputstream.toString();
            ins.close();

        } catch (Exception e) {
            e.printStackTrace();
            s = null;
        } finally {
            return s;
        }
    }

}
