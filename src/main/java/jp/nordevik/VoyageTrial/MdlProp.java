/*
 * Builds and draws a small mesh in OpenGL ES 1.x fixed-function form: a twelve-sided tube of
 * radius 0.02 running along +z from 0 to 0.97, and a wide, shallow twelve-segment disc at the
 * tube's far end made of a top and a bottom cap. The constructor computes every vertex and a
 * matching per-vertex normal once, then copies both into direct float buffers held in fields. draw
 * only binds those two buffers and issues one glDrawArrays call per face or triangle. The
 * constructor must therefore finish before draw is called, and draw must run on the thread that
 * owns the GL context.
 */
package jp.nordevik.VoyageTrial;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds its geometry in two buffers filled once and only read afterwards. They hold 120 vertices
 * in a fixed order: indices 0–47 are the tube sides, 48–83 the top cap and 84–119 the bottom cap.
 * draw addresses these ranges by hard-coded index, so any change to the arrays' layout must be
 * matched by a change to the glDrawArrays offsets and counts.
 */
public class MdlProp {

// 各定数宣言
    private static final float P_RAD = 0.02f;               //プロペラの半径
    /**
     * The tube runs from z = 0 to z = 0.97. The rim of both caps also lies in the plane z = P_LEN,
     * which joins the caps to the tube's far end.
     */
    private static final float P_LEN = 0.97f;               //プロペラの中心からの長さ
    /**
     * With a radius of 0.2 against the tube's 0.02, the cap rim sticks out ten times farther from
     * the axis than the tube wall does.
     */
    private static final float D_RAD = 0.2f;                //ドームの広がっている部分（半径）
    /**
     * Sets the top apex at 0.97 + 0.02 = 0.99 and the bottom apex at 0.95, so each cap is a very
     * flat cone. Its normals therefore point almost along ±z.
     */
    private static final float D_DEP = 0.02f;               //ドームの深み
    /**
     * 0x33 / 0xff is 51 / 255 = 0.2, so the tube color is (0.2, 0.2, 0.1) with full alpha.
     */
    private static final float PC_R = (float)0x33 / 0xff;   //プロペラの色(R)
    private static final float PC_G = (float)0x33 / 0xff;   //プロペラの色(G)
    private static final float PC_B = 0.1f;                 //プロペラの色(B)
    /**
     * draw sets the cap color in its own glColor4f call, so it can differ from the tube color;
     * with these values both come out as (0.2, 0.2, 0.1).
     */
    private static final float DC_R = (float)0x33 / 0xff;   //ドームの色(R)
    private static final float DC_G = (float)0x33 / 0xff;   //ドームの色(G)
    private static final float DC_B = 0.1f;                 //ドームの色(B)

//インスタンス変数宣言
    private FloatBuffer mVertexBuffer;
    /**
     * Holds one normal for every vertex in mVertexBuffer, in the same order. glDrawArrays reads
     * entry i of both buffers for vertex i, so the two arrays must stay aligned and equal in
     * length (360 floats each).
     */
    private FloatBuffer mNormalBuffer;


    /**
     * Each tube face k spans angles kπ/6 to (k+1)π/6 and has four vertices: (angle k, z 0), (angle
     * k, z P_LEN), (angle k+1, z 0), (angle k+1, z P_LEN). Shared edges are stored twice so each
     * face can carry its own flat normal. Each cap triangle is listed as its apex followed by two
     * rim points π/6 apart, stepping counter-clockwise around z.
     */
    public MdlProp() {

//プロペラの頂点の座標配列
        float vertices[] = {

            //プロペラ
            P_RAD,                          0.0f,                       0.0f,
            P_RAD,                          0.0f,                       P_LEN,
            P_RAD * (float)Math.cos(Math.PI / 6),  P_RAD * (float)Math.sin(Math.PI / 6), 0.0f,
            P_RAD * (float)Math.cos(Math.PI / 6),  P_RAD * (float)Math.sin(Math.PI / 6), P_LEN,
            P_RAD * (float)Math.cos(Math.PI / 6),  P_RAD * (float)Math.sin(Math.PI / 6), 0.0f,
            P_RAD * (float)Math.cos(Math.PI / 6),  P_RAD * (float)Math.sin(Math.PI / 6), P_LEN,
            P_RAD * (float)Math.cos(Math.PI / 3),  P_RAD * (float)Math.sin(Math.PI / 3), 0.0f,
            P_RAD * (float)Math.cos(Math.PI / 3),  P_RAD * (float)Math.sin(Math.PI / 3), P_LEN,
            P_RAD * (float)Math.cos(Math.PI / 3),  P_RAD * (float)Math.sin(Math.PI / 3), 0.0f,
            P_RAD * (float)Math.cos(Math.PI / 3),  P_RAD * (float)Math.sin(Math.PI / 3), P_LEN,
            0.0f,                       P_RAD,                      0.0f,
            0.0f,                       P_RAD,                      P_LEN,
            0.0f,                       P_RAD,                      0.0f,
            0.0f,                       P_RAD,                      P_LEN,
           -P_RAD * (float)Math.cos(Math.PI / 3),  P_RAD * (float)Math.sin(Math.PI / 3), 0.0f,
           -P_RAD * (float)Math.cos(Math.PI / 3),  P_RAD * (float)Math.sin(Math.PI / 3), P_LEN,
           -P_RAD * (float)Math.cos(Math.PI / 3),  P_RAD * (float)Math.sin(Math.PI / 3), 0.0f,
           -P_RAD * (float)Math.cos(Math.PI / 3),  P_RAD * (float)Math.sin(Math.PI / 3), P_LEN,
           -P_RAD * (float)Math.cos(Math.PI / 6),  P_RAD * (float)Math.sin(Math.PI / 6), 0.0f,
           -P_RAD * (float)Math.cos(Math.PI / 6),  P_RAD * (float)Math.sin(Math.PI / 6), P_LEN,
           -P_RAD * (float)Math.cos(Math.PI / 6),  P_RAD * (float)Math.sin(Math.PI / 6), 0.0f,
           -P_RAD * (float)Math.cos(Math.PI / 6),  P_RAD * (float)Math.sin(Math.PI / 6), P_LEN,
           -P_RAD,                      0.0f,                       0.0f,
           -P_RAD,                      0.0f,                       P_LEN,
           -P_RAD,                      0.0f,                       0.0f,
           -P_RAD,                      0.0f,                       P_LEN,
           -P_RAD * (float)Math.cos(Math.PI / 6),  -P_RAD * (float)Math.sin(Math.PI / 6),0.0f,
           -P_RAD * (float)Math.cos(Math.PI / 6),  -P_RAD * (float)Math.sin(Math.PI / 6),P_LEN,
           -P_RAD * (float)Math.cos(Math.PI / 6),  -P_RAD * (float)Math.sin(Math.PI / 6),0.0f,
           -P_RAD * (float)Math.cos(Math.PI / 6),  -P_RAD * (float)Math.sin(Math.PI / 6),P_LEN,
           -P_RAD * (float)Math.cos(Math.PI / 3),  -P_RAD * (float)Math.sin(Math.PI / 3),0.0f,
           -P_RAD * (float)Math.cos(Math.PI / 3),  -P_RAD * (float)Math.sin(Math.PI / 3),P_LEN,
           -P_RAD * (float)Math.cos(Math.PI / 3),  -P_RAD * (float)Math.sin(Math.PI / 3),0.0f,
           -P_RAD * (float)Math.cos(Math.PI / 3),  -P_RAD * (float)Math.sin(Math.PI / 3),P_LEN,
            0.0f,                       -P_RAD,                     0.0f,
            0.0f,                       -P_RAD,                     P_LEN,
            0.0f,                       -P_RAD,                     0.0f,
            0.0f,                       -P_RAD,                     P_LEN,
            P_RAD * (float)Math.cos(Math.PI / 3),  -P_RAD * (float)Math.sin(Math.PI / 3),0.0f,
            P_RAD * (float)Math.cos(Math.PI / 3),  -P_RAD * (float)Math.sin(Math.PI / 3),P_LEN,
            P_RAD * (float)Math.cos(Math.PI / 3),  -P_RAD * (float)Math.sin(Math.PI / 3),0.0f,
            P_RAD * (float)Math.cos(Math.PI / 3),  -P_RAD * (float)Math.sin(Math.PI / 3),P_LEN,
            P_RAD * (float)Math.cos(Math.PI / 6),  -P_RAD * (float)Math.sin(Math.PI / 6),0.0f,
            P_RAD * (float)Math.cos(Math.PI / 6),  -P_RAD * (float)Math.sin(Math.PI / 6),P_LEN,
            P_RAD * (float)Math.cos(Math.PI / 6),  -P_RAD * (float)Math.sin(Math.PI / 6),0.0f,
            P_RAD * (float)Math.cos(Math.PI / 6),  -P_RAD * (float)Math.sin(Math.PI / 6),P_LEN,
            P_RAD,                      0.0f,                       0.0f,
            P_RAD,                      0.0f,                       P_LEN,

            //ドーム
            0.0f,                       0.0f,                       P_LEN + D_DEP,
            D_RAD,                      0.0f,                       P_LEN,
            D_RAD * (float)Math.cos(Math.PI / 6),  D_RAD * (float)Math.sin(Math.PI / 6),P_LEN,

            0.0f,                       0.0f,                       P_LEN + D_DEP,
            D_RAD * (float)Math.cos(Math.PI / 6),  D_RAD * (float)Math.sin(Math.PI / 6),P_LEN,
            D_RAD * (float)Math.cos(Math.PI / 3),  D_RAD * (float)Math.sin(Math.PI / 3),P_LEN,

            0.0f,                       0.0f,                       P_LEN + D_DEP,
            D_RAD * (float)Math.cos(Math.PI / 3),  D_RAD * (float)Math.sin(Math.PI / 3),P_LEN,
            0.0f,                       D_RAD,                      P_LEN,

            0.0f,                       0.0f,                       P_LEN + D_DEP,
            0.0f,                       D_RAD,                      P_LEN,
           -D_RAD * (float)Math.cos(Math.PI / 3),  D_RAD * (float)Math.sin(Math.PI / 3),P_LEN,

            0.0f,                       0.0f,                       P_LEN + D_DEP,
           -D_RAD * (float)Math.cos(Math.PI / 3),  D_RAD * (float)Math.sin(Math.PI / 3),P_LEN,
           -D_RAD * (float)Math.cos(Math.PI / 6),  D_RAD * (float)Math.sin(Math.PI / 6),P_LEN,

            0.0f,                       0.0f,                       P_LEN + D_DEP,
           -D_RAD * (float)Math.cos(Math.PI / 6),  D_RAD * (float)Math.sin(Math.PI / 6),P_LEN,
           -D_RAD,                     0.0f,                       P_LEN,

            0.0f,                       0.0f,                       P_LEN + D_DEP,
           -D_RAD,                     0.0f,                       P_LEN,
           -D_RAD * (float)Math.cos(Math.PI / 6), -D_RAD * (float)Math.sin(Math.PI / 6),P_LEN,

            0.0f,                       0.0f,                       P_LEN + D_DEP,
           -D_RAD * (float)Math.cos(Math.PI / 6), -D_RAD * (float)Math.sin(Math.PI / 6),P_LEN,
           -D_RAD * (float)Math.cos(Math.PI / 3), -D_RAD * (float)Math.sin(Math.PI / 3),P_LEN,

            0.0f,                       0.0f,                       P_LEN + D_DEP,
           -D_RAD * (float)Math.cos(Math.PI / 3), -D_RAD * (float)Math.sin(Math.PI / 3),P_LEN,
            0.0f,                      -D_RAD,                      P_LEN,

            0.0f,                       0.0f,                       P_LEN + D_DEP,
            0.0f,                      -D_RAD,                      P_LEN,
            D_RAD * (float)Math.cos(Math.PI / 3), -D_RAD * (float)Math.sin(Math.PI / 3),P_LEN,

            0.0f,                       0.0f,                       P_LEN + D_DEP,
            D_RAD * (float)Math.cos(Math.PI / 3), -D_RAD * (float)Math.sin(Math.PI / 3),P_LEN,
            D_RAD * (float)Math.cos(Math.PI / 6), -D_RAD * (float)Math.sin(Math.PI / 6),P_LEN,

            0.0f,                       0.0f,                       P_LEN + D_DEP,
            D_RAD * (float)Math.cos(Math.PI / 6), -D_RAD * (float)Math.sin(Math.PI / 6),P_LEN,
            D_RAD,                      0.0f,                       P_LEN,

            //ドーム（裏側）
            0.0f,                       0.0f,                       P_LEN - D_DEP,
            D_RAD,                      0.0f,                       P_LEN,
            D_RAD * (float)Math.cos(Math.PI / 6),  D_RAD * (float)Math.sin(Math.PI / 6),P_LEN,

            0.0f,                       0.0f,                       P_LEN - D_DEP,
            D_RAD * (float)Math.cos(Math.PI / 6),  D_RAD * (float)Math.sin(Math.PI / 6),P_LEN,
            D_RAD * (float)Math.cos(Math.PI / 3),  D_RAD * (float)Math.sin(Math.PI / 3),P_LEN,

            0.0f,                       0.0f,                       P_LEN - D_DEP,
            D_RAD * (float)Math.cos(Math.PI / 3),  D_RAD * (float)Math.sin(Math.PI / 3),P_LEN,
            0.0f,                       D_RAD,                      P_LEN,

            0.0f,                       0.0f,                       P_LEN - D_DEP,
            0.0f,                       D_RAD,                      P_LEN,
           -D_RAD * (float)Math.cos(Math.PI / 3),  D_RAD * (float)Math.sin(Math.PI / 3),P_LEN,

            0.0f,                       0.0f,                       P_LEN - D_DEP,
           -D_RAD * (float)Math.cos(Math.PI / 3),  D_RAD * (float)Math.sin(Math.PI / 3),P_LEN,
           -D_RAD * (float)Math.cos(Math.PI / 6),  D_RAD * (float)Math.sin(Math.PI / 6),P_LEN,

            0.0f,                       0.0f,                       P_LEN - D_DEP,
           -D_RAD * (float)Math.cos(Math.PI / 6),  D_RAD * (float)Math.sin(Math.PI / 6),P_LEN,
           -D_RAD,                     0.0f,                       P_LEN,

            0.0f,                       0.0f,                       P_LEN - D_DEP,
           -D_RAD,                     0.0f,                       P_LEN,
           -D_RAD * (float)Math.cos(Math.PI / 6), -D_RAD * (float)Math.sin(Math.PI / 6),P_LEN,

            0.0f,                       0.0f,                       P_LEN - D_DEP,
           -D_RAD * (float)Math.cos(Math.PI / 6), -D_RAD * (float)Math.sin(Math.PI / 6),P_LEN,
           -D_RAD * (float)Math.cos(Math.PI / 3), -D_RAD * (float)Math.sin(Math.PI / 3),P_LEN,

            0.0f,                       0.0f,                       P_LEN - D_DEP,
           -D_RAD * (float)Math.cos(Math.PI / 3), -D_RAD * (float)Math.sin(Math.PI / 3),P_LEN,
            0.0f,                      -D_RAD,                      P_LEN,

            0.0f,                       0.0f,                       P_LEN - D_DEP,
            0.0f,                      -D_RAD,                      P_LEN,
            D_RAD * (float)Math.cos(Math.PI / 3), -D_RAD * (float)Math.sin(Math.PI / 3),P_LEN,

            0.0f,                       0.0f,                       P_LEN - D_DEP,
            D_RAD * (float)Math.cos(Math.PI / 3), -D_RAD * (float)Math.sin(Math.PI / 3),P_LEN,
            D_RAD * (float)Math.cos(Math.PI / 6), -D_RAD * (float)Math.sin(Math.PI / 6),P_LEN,

            0.0f,                       0.0f,                       P_LEN - D_DEP,
            D_RAD * (float)Math.cos(Math.PI / 6), -D_RAD * (float)Math.sin(Math.PI / 6),P_LEN,
            D_RAD,                      0.0f,                       P_LEN,

        };

        // These points match the apex and first four rim points of the top cap (vertex indices
        // 48–56). Their only use is to feed the three CalcNormal calls below.
        float v0[] = {0.0f, 0.0f, P_LEN + D_DEP};               // 仮の原点
        float v1[] = {D_RAD, 0.0f, P_LEN};                      // ドームの要素： 原点から最初の直線
        float v2[] = {D_RAD * (float)Math.cos(Math.PI/6),     //　　　　　　　原点から2番目の直線
                      D_RAD * (float)Math.sin(Math.PI/6),
                      P_LEN};
        float v3[] = {D_RAD * (float)Math.cos(Math.PI/3),     //　　　　　　　原点から3番目の直線
                      D_RAD * (float)Math.sin(Math.PI/3),
                      P_LEN};
        float v4[] = {0.0f, D_RAD, P_LEN};                      //　　　　　　　原点から4番目の直線
        // Output array that Utility.CalcNormal fills in. It starts at zero so it has room for
        // three components.
        float n0[] = {0.0f, 0.0f, 0.0f};                        // 法線ベクトルの置き場所
        // Takes the points in the same order as the first top-cap triangle (apex, angle 0, angle
        // π/6). Its normal is used for all three of that triangle's vertices.
        Utility.CalcNormal(v0, v1, v2, n0);                     // 法線ベクトルn0の計算
        float n1[] = {0.0f, 0.0f, 0.0f};
        // Normal of the second top-cap triangle, from π/6 to π/3.
        Utility.CalcNormal(v0, v2, v3, n1);                     // 法線ベクトルn1の計算
        // n2 covers the triangle from π/3 to π/2, which completes the first quadrant. The other
        // nine top triangles are mirror images and reuse these three normals with signs flipped.
        // From π/2 to π the x component is negated and the order runs n2, n1, n0, because
        // mirroring reverses the angular order. From π to 3π/2 both x and y are negated in the
        // order n0, n1, n2. The last quadrant negates y in the order n2, n1, n0. The bottom cap is
        // the top cap mirrored in the plane z = P_LEN, so its normals are the same list with z
        // negated.
        float n2[] = {0.0f, 0.0f, 0.0f};
        // The tube normals in the array below are not computed from the faces. Each is the unit
        // outward radial vector at the middle angle of its face. Face 0 spans 0 to π/6, so its
        // normal is at π/12: (cos π/12, sin π/12, 0) ≈ (0.966, 0.259, 0). Face 1 uses π/4 ≈
        // (0.707, 0.707, 0), and so on in steps of π/6.
        Utility.CalcNormal(v0, v3, v4, n2);                     // 法線ベクトルn2の計算

// 法線ベクトルの配列
        float normals[] = {

//プロペラ
        (float)Math.cos(Math.PI / 12), (float)Math.sin(Math.PI / 12), 0.0f,
        (float)Math.cos(Math.PI / 12), (float)Math.sin(Math.PI / 12), 0.0f,
        (float)Math.cos(Math.PI / 12), (float)Math.sin(Math.PI / 12), 0.0f,
        (float)Math.cos(Math.PI / 12), (float)Math.sin(Math.PI / 12), 0.0f,
        (float)Math.cos(Math.PI / 4),  (float)Math.sin(Math.PI / 4),  0.0f,
        (float)Math.cos(Math.PI / 4),  (float)Math.sin(Math.PI / 4),  0.0f,
        (float)Math.cos(Math.PI / 4),  (float)Math.sin(Math.PI / 4),  0.0f,
        (float)Math.cos(Math.PI / 4),  (float)Math.sin(Math.PI / 4),  0.0f,
       
        (float)Math.sin(Math.PI / 12), (float)Math.cos(Math.PI / 12),  0.0f,
        (float)Math.sin(Math.PI / 12), (float)Math.cos(Math.PI / 12),  0.0f,
        (float)Math.sin(Math.PI / 12), (float)Math.cos(Math.PI / 12),  0.0f,
        (float)Math.sin(Math.PI / 12), (float)Math.cos(Math.PI / 12),  0.0f,
       -(float)Math.sin(Math.PI / 12), (float)Math.cos(Math.PI / 12),  0.0f,
       -(float)Math.sin(Math.PI / 12), (float)Math.cos(Math.PI / 12),  0.0f,
       -(float)Math.sin(Math.PI / 12), (float)Math.cos(Math.PI / 12),  0.0f,
       -(float)Math.sin(Math.PI / 12), (float)Math.cos(Math.PI / 12),  0.0f,
      
      
       -(float)Math.cos(Math.PI / 4),  (float)Math.sin(Math.PI / 4),  0.0f,
       -(float)Math.cos(Math.PI / 4),  (float)Math.sin(Math.PI / 4),  0.0f,
       -(float)Math.cos(Math.PI / 4),  (float)Math.sin(Math.PI / 4),  0.0f,
       -(float)Math.cos(Math.PI / 4),  (float)Math.sin(Math.PI / 4),  0.0f,
       -(float)Math.cos(Math.PI / 12), (float)Math.sin(Math.PI / 12), 0.0f,
       -(float)Math.cos(Math.PI / 12), (float)Math.sin(Math.PI / 12), 0.0f,
       -(float)Math.cos(Math.PI / 12), (float)Math.sin(Math.PI / 12), 0.0f,
       -(float)Math.cos(Math.PI / 12), (float)Math.sin(Math.PI / 12), 0.0f,
      
      
       -(float)Math.cos(Math.PI / 12),-(float)Math.sin(Math.PI / 12),   0.0f,
       -(float)Math.cos(Math.PI / 12),-(float)Math.sin(Math.PI / 12),   0.0f,
       -(float)Math.cos(Math.PI / 12),-(float)Math.sin(Math.PI / 12),   0.0f,
       -(float)Math.cos(Math.PI / 12),-(float)Math.sin(Math.PI / 12),   0.0f,
       -(float)Math.cos(Math.PI / 4), -(float)Math.sin(Math.PI / 4),    0.0f,
       -(float)Math.cos(Math.PI / 4), -(float)Math.sin(Math.PI / 4),    0.0f,
       -(float)Math.cos(Math.PI / 4), -(float)Math.sin(Math.PI / 4),    0.0f,
       -(float)Math.cos(Math.PI / 4), -(float)Math.sin(Math.PI / 4),    0.0f,
       
      
       -(float)Math.sin(Math.PI / 12),-(float)Math.cos(Math.PI / 12),   0.0f,
       -(float)Math.sin(Math.PI / 12),-(float)Math.cos(Math.PI / 12),   0.0f,
       -(float)Math.sin(Math.PI / 12),-(float)Math.cos(Math.PI / 12),   0.0f,
       -(float)Math.sin(Math.PI / 12),-(float)Math.cos(Math.PI / 12),   0.0f,
        (float)Math.sin(Math.PI / 12),-(float)Math.cos(Math.PI / 12),   0.0f,
        (float)Math.sin(Math.PI / 12),-(float)Math.cos(Math.PI / 12),   0.0f,
        (float)Math.sin(Math.PI / 12),-(float)Math.cos(Math.PI / 12),   0.0f,
        (float)Math.sin(Math.PI / 12),-(float)Math.cos(Math.PI / 12),   0.0f,
        
      
        (float)Math.cos(Math.PI / 4), -(float)Math.sin(Math.PI / 4),    0.0f,
        (float)Math.cos(Math.PI / 4), -(float)Math.sin(Math.PI / 4),    0.0f,
        (float)Math.cos(Math.PI / 4), -(float)Math.sin(Math.PI / 4),    0.0f,
        (float)Math.cos(Math.PI / 4), -(float)Math.sin(Math.PI / 4),    0.0f,
        (float)Math.cos(Math.PI / 12),-(float)Math.sin(Math.PI / 12),    0.0f,
        (float)Math.cos(Math.PI / 12),-(float)Math.sin(Math.PI / 12),    0.0f,
        (float)Math.cos(Math.PI / 12),-(float)Math.sin(Math.PI / 12),    0.0f,
        (float)Math.cos(Math.PI / 12),-(float)Math.sin(Math.PI / 12),    0.0f,
       
//ドーム
        n0[0], n0[1], n0[2],
        n0[0], n0[1], n0[2],
        n0[0], n0[1], n0[2],
       
        n1[0], n1[1], n1[2],
        n1[0], n1[1], n1[2],
        n1[0], n1[1], n1[2],
       
        n2[0], n2[1], n2[2],
        n2[0], n2[1], n2[2],
        n2[0], n2[1], n2[2],
       
        -n2[0], n2[1], n2[2],
        -n2[0], n2[1], n2[2],
        -n2[0], n2[1], n2[2],
       
        -n1[0], n1[1], n1[2],
        -n1[0], n1[1], n1[2],
        -n1[0], n1[1], n1[2],
       
        -n0[0], n0[1], n0[2],
        -n0[0], n0[1], n0[2],
        -n0[0], n0[1], n0[2],
           
        -n0[0], -n0[1], n0[2],
        -n0[0], -n0[1], n0[2],
        -n0[0], -n0[1], n0[2],
       
        -n1[0], -n1[1], n1[2],
        -n1[0], -n1[1], n1[2],
        -n1[0], -n1[1], n1[2],
       
        -n2[0], -n2[1], n2[2],
        -n2[0], -n2[1], n2[2],
        -n2[0], -n2[1], n2[2],
       
        n2[0], -n2[1], n2[2],
        n2[0], -n2[1], n2[2],
        n2[0], -n2[1], n2[2],
       
        n1[0], -n1[1], n1[2],
        n1[0], -n1[1], n1[2],
        n1[0], -n1[1], n1[2],
       
        n0[0], -n0[1], n0[2],
        n0[0], -n0[1], n0[2],
        n0[0], -n0[1], n0[2],
       
//ドーム（裏側）
       n0[0], n0[1], -n0[2],
       n0[0], n0[1], -n0[2],
       n0[0], n0[1], -n0[2],
       
       n1[0], n1[1], -n1[2],
       n1[0], n1[1], -n1[2],
       n1[0], n1[1], -n1[2],
       
       n2[0], n2[1], -n2[2],
       n2[0], n2[1], -n2[2],
       n2[0], n2[1], -n2[2],
       
       -n2[0], n2[1], -n2[2],
       -n2[0], n2[1], -n2[2],
       -n2[0], n2[1], -n2[2],
       
       -n1[0], n1[1], -n1[2],
       -n1[0], n1[1], -n1[2],
       -n1[0], n1[1], -n1[2],
       
       -n0[0], n0[1], -n0[2],
       -n0[0], n0[1], -n0[2],
       -n0[0], n0[1], -n0[2],
       
       -n0[0], -n0[1], -n0[2],
       -n0[0], -n0[1], -n0[2],
       -n0[0], -n0[1], -n0[2],
       
       -n1[0], -n1[1], -n1[2],
       -n1[0], -n1[1], -n1[2],
       -n1[0], -n1[1], -n1[2],
       
       -n2[0], -n2[1], -n2[2],
       -n2[0], -n2[1], -n2[2],
       -n2[0], -n2[1], -n2[2],
       
       n2[0], -n2[1], -n2[2],
       n2[0], -n2[1], -n2[2],
       n2[0], -n2[1], -n2[2],
              
       n1[0], -n1[1], -n1[2],
       n1[0], -n1[1], -n1[2],
       n1[0], -n1[1], -n1[2],
              
       n0[0], -n0[1], -n0[2],
       n0[0], -n0[1], -n0[2],
       n0[0], -n0[1], -n0[2],
        
        };


//上記頂点情報をバッファに格納
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);

        // GL reads the raw bytes, so the floats must be laid out in the device's byte order; a new
        // ByteBuffer defaults to big-endian. The buffer holds 360 floats × 4 bytes = 1440 bytes,
        // and it is direct so that native GL code can read it in place.
        vbb.order(ByteOrder.nativeOrder());
        // The float view shares the memory of vbb, but its position and limit count floats, not
        // bytes.
        mVertexBuffer = vbb.asFloatBuffer();
        // put copies all 360 floats and leaves the position at 360. The next line rewinds it to 0,
        // because glVertexPointer starts reading at the buffer's current position.
        mVertexBuffer.put(vertices);
        ((Buffer) mVertexBuffer).position(0);
       

        //法線ベクトルをバッファに格納
        ByteBuffer nbb = ByteBuffer.allocateDirect(normals.length * 4);

        // The normal array also has 360 floats, one triple per vertex, so this buffer is likewise
        // 1440 bytes in native order.
        nbb.order(ByteOrder.nativeOrder());
        // The float view over nbb is the object that glNormalPointer receives.
        mNormalBuffer = nbb.asFloatBuffer();
        // Same rewind rule as the vertex buffer: after this put the position sits at the end and
        // must be reset to 0 before use.
        mNormalBuffer.put(normals);
        ((Buffer) mNormalBuffer).position(0);

    }

    /**
     * Vertex and normal pointers are global GL state, so they are bound again on every call rather
     * than once. The arrays are read only if the caller has enabled GL_VERTEX_ARRAY and
     * GL_NORMAL_ARRAY. The normals affect shading only while lighting is on. No transform is
     * applied here, so the mesh is drawn in whatever modelview the caller has set.
     */
    public void draw(GL10 gl) {

//頂点情報を受け渡し
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);

 //法線ベクトルを受け渡し
        gl.glNormalPointer(GL10.GL_FLOAT, 0, mNormalBuffer);
 
 //描画（プロペラ本体）
        gl.glColor4f(PC_R, PC_G, PC_B, 1.f);
        // Four strip vertices make two triangles, which form one rectangular side. This first call
        // draws indices 0–3, the face from angle 0 to π/6. Each face gets its own call, so no
        // triangle links two neighbouring faces.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 4, 4);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 8, 4);
        // Indices 12–15 form the face from π/2 to 2π/3, lit by the normal at 7π/12 ≈ (-0.259,
        // 0.966, 0).
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 12, 4);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 16, 4);
        // Indices 20–23 form the face from 5π/6 to π, whose normal points at 11π/12 ≈ (-0.966,
        // 0.259, 0).
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 20, 4);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 24, 4);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 28, 4);
        // Indices 32–35 form the face from 4π/3 to 3π/2, with its normal at 17π/12 in the lower
        // half.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 32, 4);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 36, 4);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 40, 4);
        // Indices 44–47 form the last face, from 11π/6 back to angle 0. Its closing edge repeats
        // the position (P_RAD, 0) of face 0, which closes the tube. Together the twelve calls
        // cover exactly vertices 0–47.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 44, 4);

 //描画（ドーム部分）
        gl.glColor4f(DC_R, DC_G, DC_B, 1.f);
        // glColor4f was just called again for the cap color. A three-vertex strip is one triangle:
        // the apex plus two rim points. The top cap runs as twelve calls from 48 to 81, each with
        // start = 48 + 3k.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 48, 3);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 51, 3);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 54, 3);
        // Indices 57–59 form the triangle from π/2 to 2π/3, the first to use a mirrored normal,
        // (-n2x, n2y, n2z).
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 57, 3);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 60, 3);
        // Indices 63–65 form the triangle from π to 7π/6, which is the first triangle turned
        // through a half turn. Its normal is therefore (-n0x, -n0y, n0z).
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 63, 3);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 66, 3);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 69, 3);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 72, 3);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 75, 3);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 78, 3);
        // Indices 81–83 form the last top triangle, from 11π/6 to 2π. Its final rim point equals
        // the first one, (D_RAD, 0, P_LEN), which closes the top cap.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 81, 3);
        // The bottom cap starts here. It has the same rim but its apex sits at P_LEN - D_DEP =
        // 0.95, and every normal matches the top one with z negated.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 84, 3);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 87, 3);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 90, 3);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 93, 3);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 96, 3);
        // Indices 99–101 form the bottom triangle from 5π/6 to π, whose normal is (-n0x, n0y,
        // -n0z).
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 99, 3);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 102,3);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 105,3);
        // Indices 108–110 form the bottom triangle from 3π/2 to 5π/3, which uses n2 with y and z
        // negated.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 108,3);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 111,3);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 114,3);
        // Indices 117–119 form the last bottom triangle and end at the 120th and final vertex. Any
        // start plus count past 120 would read beyond both buffers.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 117,3);
        
    }
}
