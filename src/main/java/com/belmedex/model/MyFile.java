/*
 * Holds one movie record: its id, its name, size and time as text, its path, its thumbnail image
 * bytes and a thumbnail flag. The full constructor fills every field, while the path-only one
 * leaves the others at null or 0.
 */
package com.belmedex.model;

/**
 * 影片记录
 */
public class MyFile {

	private long id;
	private String fileName;
	private String fileSize;
	private String fileTime;
	private String filePath;
	/**
	 * Stored as passed with no copy, so getFileImage hands back the caller's own array.
	 */
	private byte[] fileImage;
	private int isHaveThumbnail;

	public MyFile(long id, String fileName, String fileSize, String fileTime,
			String filePath, byte[] fileImage, int isHaveThumbnail) {
		this.id = id;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.fileTime = fileTime;
		this.filePath = filePath;
		this.fileImage = fileImage;
		this.isHaveThumbnail = isHaveThumbnail;
	}

	public MyFile(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public String getFileTime() {
		return fileTime;
	}

	public String getFilePath() {
		return filePath;
	}

	public byte[] getFileImage() {
		return fileImage;
	}

	public int getIsHaveThumbnail() {
		return isHaveThumbnail;
	}
}
