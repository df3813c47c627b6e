/*
 * Builds a compass-needle mesh for OpenGL ES 1.x. The constructor lays out 64 vertices with one
 * normal each and copies both arrays into direct buffers. draw points GL at those buffers and
 * renders the pieces as triangle strips: grey for the body and south half, red for the north tip.
 * The needle lies along y with north at +y, and its raised front ridge faces +z. draw does not
 * enable the vertex or normal array client states, so they must already be on when it is called.
 */
package jp.nordevik.VoyageTrial;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class MdlNeedle
{
	/**
	 * Tip distance from the centre; the north and south points sit at y = ±0.9.
	 */
	private static final float N_LEN = 0.9f;
	/**
	 * Height of the front ridge at the centre; the back ridge there sits at z = -0.09.
	 */
	private static final float N_DEP = 0.07f;
	/**
	 * Depth of the back outline: each outer edge and tip has a copy at z = -0.02, behind its front
	 * copy at z = 0.
	 */
	private static final float N_THN = 0.02f;
	/**
	 * Half-width at y = 0, where the needle is widest.
	 */
	private static final float N_WID = 0.17f;
	
	private static final float RD_R = 0.7f;
	private static final float RD_G = 0.1f;
	private static final float RD_B = 0.1f;
	
	private static final float BS_R = 0.5f;
	private static final float BS_G = 0.5f;
	private static final float BS_B = 0.5f;
	
	// 法線
	private FloatBuffer mNormalBuffer;
	// 頂点座標
	private FloatBuffer mVertexBuffer;

	/**
	 * The body spans y = 0 to 0.3, where the red tip begins. Its corners at y = 0.3 lie one third
	 * of the way along each edge toward the north tip, so body and tip meet without a gap: x =
	 * 0.17 × 2/3 ≈ 0.1133, front z = 0.07 × 2/3 ≈ 0.0467, back z = -0.09 + 0.07/3 ≈ -0.0667.
	 */
	public MdlNeedle() 
	{
		// 描画モデル定義データ
		float[] vertices = {
				// 胴部（灰色）
				 0.0f,   0.0f,   N_DEP,   0.0f, 0.29999998f, 0.046666667f,
				 N_WID,  0.0f,   0.0f,    0.11333334f, 0.29999998f, 0.0f,
				 0.0f,   0.0f,  -0.09f,   0.0f, 0.29999998f, -0.06666666f,
				 N_WID,  0.0f,  -N_THN,   0.11333334f, 0.29999998f, -N_THN,
				
				 0.0f,   0.0f,   N_DEP,   0.0f, 0.29999998f, 0.046666667f,
				-N_WID,  0.0f,   0.0f,   -0.11333334f, 0.29999998f, 0.0f,
				 0.0f,   0.0f,  -0.09f,   0.0f, 0.29999998f, -0.06666666f,
				-N_WID,  0.0f,  -N_THN,  -0.11333334f, 0.29999998f, -N_THN,
				// 南を指す針（灰色）
				 0.0f,   0.0f,   N_DEP,   0.0f, -N_LEN, 0.0f,     N_WID, 0.0f, 0.0f,
				 0.0f,   0.0f,  -0.09f,   0.0f, -N_LEN, -N_THN,   N_WID, 0.0f, -N_THN,
				 0.0f,   0.0f,   N_DEP,   0.0f, -N_LEN, 0.0f,    -N_WID, 0.0f, 0.0f,
				 0.0f,   0.0f,  -0.09f,   0.0f, -N_LEN, -N_THN,  -N_WID, 0.0f, -N_THN,
				// 北を指す針先（赤）
				 0.0f, 0.29999998f,  0.046666667f,   0.0f, N_LEN, 0.0f,     0.11333334f, 0.29999998f, 0.0f,
				 0.0f, 0.29999998f, -0.06666666f,    0.0f, N_LEN, -N_THN,   0.11333334f, 0.29999998f, -N_THN,
				 0.0f, 0.29999998f,  0.046666667f,   0.0f, N_LEN, 0.0f,    -0.11333334f, 0.29999998f, 0.0f,
				 0.0f, 0.29999998f, -0.06666666f,    0.0f, N_LEN, -N_THN,  -0.11333334f, 0.29999998f, -N_THN,
				// 側面（胴部）
				 N_WID,  0.0f,   0.0f,    0.11333334f, 0.29999998f, 0.0f,
				 N_WID,  0.0f,  -N_THN,   0.11333334f, 0.29999998f, -N_THN,
				-N_WID,  0.0f,   0.0f,   -0.11333334f, 0.29999998f, 0.0f,
				-N_WID,  0.0f,  -N_THN,  -0.11333334f, 0.29999998f, -N_THN,
				// 側面（南）
				 0.0f,  -N_LEN,  0.0f,    N_WID, 0.0f, 0.0f,
				 0.0f,  -N_LEN, -N_THN,   N_WID, 0.0f, -N_THN,
				 0.0f,  -N_LEN,  0.0f,   -N_WID, 0.0f, 0.0f,
				 0.0f,  -N_LEN, -N_THN,  -N_WID, 0.0f, -N_THN,
				// 側面（北）
				 0.0f,   N_LEN,  0.0f,    0.11333334f, 0.29999998f, 0.0f,
				 0.0f,   N_LEN, -N_THN,   0.11333334f, 0.29999998f, -N_THN,
				 0.0f,   N_LEN,  0.0f,   -0.11333334f, 0.29999998f, 0.0f,
				 0.0f,   N_LEN, -N_THN,  -0.11333334f, 0.29999998f, -N_THN,
				};
		// 法線情報
		float p1[] = {0.0f, 0.0f, N_DEP};
		float p2[] = {N_WID, 0.0f, 0.0f};
		float p3[] = {0.0f, N_LEN, 0.0f};
		float nv[] = {0.0f, 0.0f, 0.0f}; 
		// The three corners of the front-right face (centre ridge, right edge and north tip) go to
		// Utility.CalcNormal with nv. Every other face reuses nv with its x, y or z sign flipped
		// to match that face's side.
		Utility.CalcNormal(p1, p2, p3, nv);
		
		// Entries follow the vertex array one to one, 64 in all, so each group here must have as
		// many entries as its vertex group.
		float[] normals = {
				// 胴部
				nv[0], nv[1], nv[2],	nv[0], nv[1], nv[2],	nv[0], nv[1], nv[2],	nv[0], nv[1], nv[2],
				nv[0], nv[1],-nv[2],	nv[0], nv[1],-nv[2],	nv[0], nv[1],-nv[2],	nv[0], nv[1],-nv[2],
				-nv[0], nv[1], nv[2],	-nv[0], nv[1], nv[2],	-nv[0], nv[1], nv[2],	-nv[0], nv[1], nv[2],
				-nv[0], nv[1],-nv[2],	-nv[0], nv[1],-nv[2],	-nv[0], nv[1],-nv[2],	-nv[0], nv[1],-nv[2],
				// 南を指す針
				nv[0],-nv[1], nv[2],	nv[0],-nv[1], nv[2],	nv[0],-nv[1], nv[2],
				nv[0],-nv[1],-nv[2],	nv[0],-nv[1],-nv[2],	nv[0],-nv[1],-nv[2],
				-nv[0],-nv[1], nv[2],	-nv[0],-nv[1], nv[2],	-nv[0],-nv[1], nv[2],
				-nv[0],-nv[1],-nv[2],	-nv[0],-nv[1],-nv[2],	-nv[0],-nv[1],-nv[2],
				// 北を指す針先
				nv[0], nv[1], nv[2],	nv[0], nv[1], nv[2],	nv[0], nv[1], nv[2],
				nv[0], nv[1],-nv[2],	nv[0], nv[1],-nv[2],	nv[0], nv[1],-nv[2],
				-nv[0], nv[1], nv[2],	-nv[0], nv[1], nv[2],	-nv[0], nv[1], nv[2],
				-nv[0], nv[1],-nv[2],	-nv[0], nv[1],-nv[2],	-nv[0], nv[1],-nv[2],
				// 側面（胴部）
				nv[0], nv[1], nv[2],	nv[0], nv[1], nv[2],	nv[0], nv[1],-nv[2],	nv[0], nv[1],-nv[2],
				-nv[0], nv[1], nv[2],	-nv[0], nv[1], nv[2],	-nv[0], nv[1],-nv[2],	-nv[0], nv[1],-nv[2],
				// 側面（南）
				nv[0],-nv[1], nv[2],	nv[0],-nv[1], nv[2],	nv[0],-nv[1],-nv[2],	nv[0],-nv[1],-nv[2],
				-nv[0],-nv[1], nv[2],	-nv[0],-nv[1], nv[2],	-nv[0],-nv[1],-nv[2],	-nv[0],-nv[1],-nv[2],
				// 側面（北）
				nv[0], nv[1], nv[2],	nv[0], nv[1], nv[2],	nv[0], nv[1],-nv[2],	nv[0], nv[1],-nv[2],
				-nv[0], nv[1], nv[2],	-nv[0], nv[1], nv[2],	-nv[0], nv[1],-nv[2],	-nv[0], nv[1],-nv[2],
				};
				
		// 頂点アレイをバッファに登録
		int size = vertices.length * 4;	//Float型は4 byte
		// GL10 pointer calls need direct buffers in native byte order; each float takes 4 bytes.
		ByteBuffer vbb = ByteBuffer.allocateDirect(size);
		vbb.order(ByteOrder.nativeOrder());
		mVertexBuffer = vbb.asFloatBuffer();
		mVertexBuffer.put(vertices);
		// Rewind to index 0 so GL reads from the first vertex.
		mVertexBuffer.position(0);

		// 法線アレイをバッファに登録
		size = normals.length * 4;	//Float型は4 byte
		ByteBuffer nbb = ByteBuffer.allocateDirect(size);
		nbb.order(ByteOrder.nativeOrder());
		mNormalBuffer = nbb.asFloatBuffer();
		mNormalBuffer.put(normals);
		mNormalBuffer.position(0);
	}

	/**
	 * Vertex index ranges: 0-15 body faces, 16-27 south faces, 28-39 north tip faces, 40-47 body
	 * sides, 48-55 south sides, 56-63 north sides. Every strip's start and count must line up with
	 * these groups.
	 */
	public void draw(GL10 gl) 
	{
		// 頂点データ更新
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
		// 法線データ更新
		gl.glNormalPointer(GL10.GL_FLOAT, 0, mNormalBuffer);
		gl.glColor4f(BS_R, BS_G, BS_B, 1.0f);
		
		// 描画
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 4, 4);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 8, 4);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 12, 4);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 16, 3);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 19, 3);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 22, 3);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 25, 3);
		
		gl.glColor4f(RD_R, RD_G, RD_B, 1.0f);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 28, 3);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 31, 3);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 34, 3);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 37, 3);
		
		// Grey again for the body and south side walls, then red for the north side walls.
		gl.glColor4f(BS_R, BS_G, BS_B, 1.0f);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 40, 4);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 44, 4);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 48, 4);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 52, 4);
		
		gl.glColor4f(RD_R, RD_G, RD_B, 1.0f);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 56, 4);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 60, 4);
	}
}
