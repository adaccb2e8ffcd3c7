/*
 * Builds an output file path by appending a fixed suffix to a base string, creates the parent
 * directory, and remembers the last suffix so unforced updates can skip rebuilding. update(true)
 * always rebuilds, while updateIfChanged rebuilds only when the suffix differs from the last one.
 * getPath returns null until the first update that builds.
 */
package media.muxer;

import java.io.File;

public class OutputPathBuilder {

    private String baseDir;
    private String fileSuffix;
    private String lastSuffix;
    private String currentPath;




    public OutputPathBuilder(String baseDir,String fileSuffix){

        // Starting at "-" makes the first unforced update build a path unless the suffix is "-" as
        // well.
        lastSuffix="-";
        this.baseDir=baseDir;
        this.fileSuffix=fileSuffix;
    }

    /**
     * 获取当前内部变量文件路径
     * @return 文件路径
     */
    public String getPath(){
        return  currentPath;
    }

    /**
     * 使用基路径+指定的文件后缀构建新的文件路径，并创建父目录
     * @param suffix 文件后缀名
     * @return 完整的文件路径
     */
    private String buildPath(String suffix){
        lastSuffix=suffix;
        // Plain concatenation: base "/a/b" and suffix "c.mp4" give "/a/bc.mp4", so any separator
        // must be part of one of them.
        String path=baseDir+suffix;
        File file =new File(path);
        File parent =  file.getParentFile();
        if(!parent.exists()){
            parent.mkdirs();
        }
        return path;
    }

    /**
     * 使用默认基路径及后缀，构建文件全路径
     * @param isForce 在需要强制新建文件时，使用true
     * @return true:已生成新路径 false:未生成新路径
     */
    public boolean update(boolean isForce){
        String suffix=fileSuffix;
        //两次生成的文件名相同，并且没有强制，不进行新建
        if(lastSuffix.equalsIgnoreCase(suffix) && !isForce){
            return false;
        }
        //基路径加文件后缀
        currentPath=buildPath(suffix);
        return true;
    }

    /**
     * 使用默认基路径及后缀，构建文件全路径（不强制）
     * @return true:已生成新路径 false:未生成新路径
     */
    public  boolean updateIfChanged(){
        return update(false);
    }





}
