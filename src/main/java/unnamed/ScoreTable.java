package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

// The high-score tables: the ten events in level order, the decathlon and the online top, five places each
public class ScoreTable {
    public static final int rows = 12;
    // 0 time (kept as 300000 - ms), 1 distance and 2 height (cm), 3 points
    public static final int[] rowKinds = new int[]{0, 1, 1, 2, 0, 0, 1, 2, 1, 0, 3, 3};
    private static final int[] firstScores = new int[]{289000, 700, 1500, 200, 250000, 285000, 4500, 450, 6000, 30000, 7000, 8000};
    private static final int[] scoreSteps = new int[]{-500, -50, -100, -10, -2000, -500, -250, -25, -500, -5000, -500, -500};
    private static final String[] defaultNames = new String[]{"dan p", "rhino", "ferry", "miki ", "hank "};
    public String[][] playerNames = new String[rows][5];
    public int[][] scores = new int[rows][5];

    public ScoreTable () {
        byte[] data = GameCanvas.loadRecord("DPSCORES");
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            for (int row = 0; row < rows; ++row) {
                for (int i = 0; i < 5; ++i) {
                    this.playerNames[row][i] = in.readUTF();
                    this.scores[row][i] = in.readInt();
                }
            }
        } catch (Exception e) {
            // a first start: the default tables, the decathlon's entries marked D (not to be sent)
            for (int row = 0; row < rows; ++row) {
                for (int i = 0; i < 5; ++i) {
                    this.playerNames[row][i] = row == 10 ? new StringBuffer().append(defaultNames[i]).append("1").toString() : defaultNames[i];
                    this.scores[row][i] = firstScores[row] + i * scoreSteps[row];
                }
            }
        }
    }

    // Puts a score into its row in order and saves; the place it took, or -1 when it does not beat the fifth
    public final int insert (int row, String name, int score) {
        int place = 5;
        while (place > 0 && score > this.scores[row][place - 1]) {
            --place;
        }
        if (place == 5) {
            return -1;
        }
        for (int i = 4; i > place; --i) {
            this.playerNames[row][i] = this.playerNames[row][i - 1];
            this.scores[row][i] = this.scores[row][i - 1];
        }
        this.playerNames[row][place] = name;
        this.scores[row][place] = score;
        save();
        return place;
    }

    public final void save () {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int row = 0; row < rows; ++row) {
                for (int i = 0; i < 5; ++i) {
                    out.writeUTF(this.playerNames[row][i]);
                    out.writeInt(this.scores[row][i]);
                }
            }
            GameCanvas.saveRecord("DPSCORES", bytes.toByteArray());
        } catch (Exception e) {}
    }
}
