/*
 * Uploads a Bitmap into OpenGL ES 2.0 textures in one of two ways, chosen by the
 * GLUtils.USE_YUV_TEXTURE flag: as one linear-filtered RGB texture, or as three single-channel
 * luminance textures. In the three-texture form, Y sits at full size and U and V at half size on
 * texture units 0, 1 and 2. The YUV route allocates the three textures, converts the bitmap's ARGB
 * pixels to planar Y, U and V bytes, blanks the top and bottom fifths of the Y plane, then fills
 * each texture with a sub-image upload. Texture ids are generated on the first load and reused
 * afterwards. The bitmap passed in is recycled once it is uploaded.
 */
package com.talririo.panorama;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

import static android.opengl.GLES20.*;

public class TextureLoader {
	private String TAG = "PANORAMA";
	/**
	 * Single RGB texture id, created by the first RGB load; a 0 in it means generation gave no id.
	 */
	private int[] mRGBId = null;
	/**
	 * Ids for the Y, U and V textures in that order, matching texture units 0, 1 and 2.
	 */
	private int[] mYuvIds = null;

	public TextureLoader()
	{

	}
	
	public void loadImage(Bitmap bitmap)
	{
		if(GLUtils.USE_YUV_TEXTURE)
		{
			loadTexture_YUV(bitmap);
		}
		else
		{
			loadTexture_RGB(bitmap);
		}

	}

	/**
	 * Only the RGB texture is bound here; in YUV mode this does nothing, and the three textures
	 * are bound to their units by UpdateTextures instead.
	 */
	public void bind()
	{
		if(!GLUtils.USE_YUV_TEXTURE)
		{
			if(mRGBId != null)
			{
				glBindTexture(GL_TEXTURE_2D, mRGBId[0]);
			}
		}
	}
	
	private void loadTexture_RGB(Bitmap bitmap)
	{
		if (bitmap == null) {
			throw new RuntimeException("nullbitmap");
		}

		// Generated only once, so later loads replace the image held in the same texture object.
		if (mRGBId == null) {
			mRGBId = new int[1];
			glGenTextures(1, mRGBId, 0);
			Log.d(TAG, "gen texture id " + Arrays.toString(mRGBId));
			GLUtils.checkGlError("glGenTextures");
		}
		if (mRGBId[0] != 0) {
			glBindTexture(GL_TEXTURE_2D, mRGBId[0]);
			glTexParameteri(  GL_TEXTURE_2D,  GL_TEXTURE_MIN_FILTER,  GL_LINEAR);  
			glTexParameteri(  GL_TEXTURE_2D,  GL_TEXTURE_MAG_FILTER,  GL_LINEAR);  
			glTexParameteri(  GL_TEXTURE_2D,  GL_TEXTURE_WRAP_S,  GL_CLAMP_TO_EDGE);  
			glTexParameteri(  GL_TEXTURE_2D,  GL_TEXTURE_WRAP_T,  GL_CLAMP_TO_EDGE);
			
			android.opengl.GLUtils.texImage2D( GL_TEXTURE_2D, 0, bitmap, 0);
			GLUtils.checkGlError("texImage2D");
			
			// Recycled right after the upload, so the caller must not use the bitmap after
			// loadImage.
			bitmap.recycle();
		}

		if(mRGBId[0] == 0) {
			Log.e(TAG,"glGenTextures failed,  " + glGetError());
		}
	}

	private void loadBlankTexture() {
		Bitmap bmp = Bitmap.createBitmap(4,4, Bitmap.Config.ARGB_8888);
		SetupTextures(4, 4);
		UpdateTextures(mYuvIds, bmp, 4, 4);
	}
	
	private void loadTexture_YUV(Bitmap bitmap) 
	{
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();		
        
		if (mYuvIds == null) {
			mYuvIds = new int[3];
			glGenTextures(3, mYuvIds, 0);
		}

		SetupTextures(width, height);
		UpdateTextures(mYuvIds, bitmap, width, height);
	}
	
	/**
	 * Needs mYuvIds to be filled first; the chroma sizes use integer halves, so a 101x51 image
	 * gives 50x25 U and V textures.
	 */
	void SetupTextures(int width, int height)
	{
		init_texture_yuv(GL_TEXTURE0, mYuvIds[0], width, height); // Y
		init_texture_yuv(GL_TEXTURE1, mYuvIds[1], width/2, height/2); // U
		init_texture_yuv(GL_TEXTURE2, mYuvIds[2], width/2, height/2); // V
	}

	/**
	 * The parameter shadows the field of the same name. A bitmap in any config other than
	 * ARGB_8888 is copied into that config and the original is recycled. For a 100x50 image the
	 * arrays hold 5000 Y bytes and 1250 U and V bytes each.
	 */
	private void UpdateTextures(int[] mYuvIds, Bitmap bitmap, int width, int height){
	   // Read texture data
		if(bitmap.getConfig() != Bitmap.Config.ARGB_8888){
			Bitmap bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			bitmap.recycle();
			bitmap = bmp;
		}
		byte[] bytes = new byte[width * height];
		byte[] ubytes = new byte[width * height/4];
		byte[] vbytes = new byte[width * height/4];

		getNV21(width, //outPutWidth
				height,//outPutHeight
				bitmap,
				bytes,
				ubytes,
				vbytes);

		ByteBuffer buf_y = GetByteBuffer(bytes);
		ByteBuffer buf_u = GetByteBuffer(ubytes);
		ByteBuffer buf_v = GetByteBuffer(vbytes);
			
		
		// Update Y texture
		glActiveTexture(GL_TEXTURE0);
		glBindTexture(GL_TEXTURE_2D, mYuvIds[0]);
		// Each upload goes to the texture bound on the active unit, so the activate-then-bind pair
		// before each call must stay in that order.
		GlTexSubImage2D(width, height, width, buf_y);

		// Update U texture
		glActiveTexture(GL_TEXTURE1);
		glBindTexture(GL_TEXTURE_2D, mYuvIds[1]);
		GlTexSubImage2D(width/2, height/2, width/2, buf_u);

		// Update V texture
		glActiveTexture(GL_TEXTURE2);
		glBindTexture(GL_TEXTURE_2D, mYuvIds[2]);
		GlTexSubImage2D(width/2, height/2, width/2,buf_v);
	}
	
	
	static void init_texture_yuv(int unit, int texid, int width, int height)
	{
		glActiveTexture(unit);	
		
		// Bind the texture handle as the current texture
		glBindTexture(GL_TEXTURE_2D, texid);
		
		// Set nearest filtering mode for the texture
		glTexParameterf(  GL_TEXTURE_2D,  GL_TEXTURE_MIN_FILTER,  GL_NEAREST);  
		glTexParameterf(  GL_TEXTURE_2D,  GL_TEXTURE_MAG_FILTER,  GL_NEAREST);  
		glTexParameterf(  GL_TEXTURE_2D,  GL_TEXTURE_WRAP_S,  GL_CLAMP_TO_EDGE);  
		glTexParameterf(  GL_TEXTURE_2D,  GL_TEXTURE_WRAP_T,  GL_CLAMP_TO_EDGE); 
				
		// Allocate single-channel texture storage without initial data
	    glPixelStorei (GL_UNPACK_ALIGNMENT,  1);
		// An unpack alignment of 1 lets rows of any byte width, such as a 25-byte chroma row, be
		// read tightly packed; the storage sized here is filled later by GlTexSubImage2D.
		glTexImage2D(GL_TEXTURE_2D, 0, GL_LUMINANCE, width, height, 0, GL_LUMINANCE, GL_UNSIGNED_BYTE, null);
	}

	static void GlTexSubImage2D(int width, int height, int rowLength, Buffer buffer )
	{
		// Writes from offset 0,0 into the texture bound on the active unit; width and height must
		// fit the storage that init_texture_yuv allocated.
		glTexSubImage2D(GL_TEXTURE_2D, 0, 0, 0, width, height, GL_LUMINANCE, GL_UNSIGNED_BYTE, buffer);
	}
	
	/**
	 * Reads row-major 0xAARRGGBB ints with integer studio-range coefficients; white (255,255,255)
	 * gives Y 235 and U and V 128, while black gives Y 16.
	 */
	void convert_argb8888_to_yuv420(int[] pix, int w,
			int h, byte[] yuv_y888, byte[] yuv_u888, byte[] yuv_v888) {

		int i = 0, j = 0, si = 0;
		int uvi = 0;
		int y = 0, u = 0, v = 0;
		int r = 0, g = 0, b = 0;

		for (i = 0; i < h; i++) {
			for (j = 0; j < w; j++) {
				r = 0x0
						+ ((pix[si] & 0x00ffffff) >> 16); /*抽取r分量到当前数据块最低位*/
				g = ((pix[si] & 0x0000ff00) >> 8); /*抽取g分量到当前数据块最低位*/
				b = ((pix[si] & 0x000000ff) >> 0);/*抽取b分量到当前数据块最低位*/
				/*
				 * 根据YUV和RGB的转换关系： Y = 0.299*R + 0.587*G + 0.114*B U = -0.169*R
				 * - 0.331*G + 0.5*B + 128 V = 0.5*R - 0.419*G - 0.081*B + 128
				 */
				y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;

				u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
				v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

				y = y < 0 ? 0 : (y > 255 ? 255 : y);
				u = u < 0 ? 0 : (u > 255 ? 255 : u);
				v = v < 0 ? 0 : (v > 255 ? 255 : v);

				yuv_y888[si] = (byte) y;

				// Chroma comes from the top-left pixel of each 2x2 block; the j/2 and i/2 checks
				// drop the last column or row when a side is odd, so w=5 keeps only j=0 and 2, and
				// uvi never passes (w/2)*(h/2).
				if (i % 2 == 0 && j % 2 == 0 && j / 2 < w / 2 && i / 2 < h / 2) {
					yuv_v888[uvi] = (byte) v;
					yuv_u888[uvi] = (byte) u;
					uvi++;
				}
				
				si++;

			} // end for j

		} // end for i
	}

	private void getNV21(int stride, int height, Bitmap scaled, byte[] yuv_y888, byte[] yuv888_u, byte[] yuv888_v) {
		int argb[] = new int[stride * height];
		// stride serves as both the row stride and the copied width, so exactly stride*height
		// pixels are read from the top-left corner.
		scaled.getPixels(argb, 0, stride, 0, 0, stride, height);
		convert_argb8888_to_yuv420(argb, stride, height, yuv_y888, yuv888_u, yuv888_v);
		// For 100x50 this zeroes Y bytes 0 to 999 and 4000 to 4999, which are the top 10 and
		// bottom 10 rows.
		int YUV_Y_0_percent = (int)(0.2 * stride * height);
		Arrays.fill(yuv_y888, 0, YUV_Y_0_percent, (byte) 0); //將圖片的Y值前20%設置為0
		int YUV_Y_80_percent = (int)(stride * 0.8 * height);
		Arrays.fill(yuv_y888, YUV_Y_80_percent, (stride * height), (byte) 0); //將圖片的Y值後20%設置為0
		// Recycles the bitmap that was converted, which is either the caller's bitmap or the
		// ARGB_8888 copy.
		scaled.recycle();
	}

	private static ByteBuffer GetByteBuffer(byte[] bytes)	
	{
		final ByteBuffer bb = ByteBuffer.allocateDirect(bytes.length);
		// put moves the position to the end, so it is reset to 0 for GL to read from the start.
		bb.put(bytes);
		((Buffer) bb).position(0);
		return bb;
	}
}
